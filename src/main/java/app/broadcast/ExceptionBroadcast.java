package app.broadcast;

import app.control2.SessionApi;
import app.layout2.LayoutConductor;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Per-session step of LayoutConductor.broadcastException (kind 1), run for each (session, 1-based
 * slot) of the layout: every session other than the one about to be shown is removed from the
 * layout, and the future of that removal is added to the list, so the caller can wait for all
 * of them before it lays out the new session.
 */
public final class ExceptionBroadcast extends Lambda implements Function2 {
    public final SessionApi exception;
    public final ArrayList<CompletableFuture> futures;
    public final LayoutConductor conductor;
    public final int kind;

    public ExceptionBroadcast(SessionApi exception, ArrayList futures, LayoutConductor conductor, int kind) {
        super(2);
        this.exception = exception;
        this.futures = futures;
        this.conductor = conductor;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object session, Object index) {
        SessionApi other = (SessionApi) session;
        if (!Intrinsics.areEqual(other.getSessionId(), exception.getSessionId())) {
            futures.add(conductor.removeSession(other));
        }
        return Unit.INSTANCE;
    }
}
