/*
 * A Kotlin one-argument callback that chains two service queries for a session. Any mode other
 * than 0 logs the result it receives, queries primaryQuery and hands that result to a new mode-0
 * handler. Mode 0 then, for a non-empty result, queries secondaryQuery and passes its result to a
 * ServiceTask built from the session id and the mode-0 result. Both modes return Unit.
 */
package app.control2;

import android.util.Log;

import com.teltetix.mirrorbros.RXService;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import tasks.ServiceTask;

public final class RequestHandler2 extends Lambda implements Function1 {
    public final int mode;
    public final RXService service;
    public final String sessionId;

    public RequestHandler2(RXService rxService, String sessionId, int mode) {
        super(1);
        this.mode = mode;
        this.service = rxService;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String result = (String) obj;
                // An empty result ends the chain without a second query.
                if (result.length() > 0) {
                    RXService rxService = this.service;
                    CompletableFuture future = rxService.query(rxService.secondaryQuery);
                    ServiceTask task = new ServiceTask(rxService, this.sessionId, result, 3);
                    future.thenAccept(new ConsumerWrapper(task, 2));
                }
                return Unit.INSTANCE;
            default:
                Log.d("RXService", "request ddns result: " + (String) obj);
                RXService rxService2 = this.service;
                CompletableFuture future2 = rxService2.query(rxService2.primaryQuery);
                RequestHandler2 requestHandler2 = new RequestHandler2(rxService2, this.sessionId, 0);
                future2.thenAccept(new ConsumerWrapper(requestHandler2, 1));
                return Unit.INSTANCE;
        }
    }
}
