package app.events;

import android.util.Log;

import app.remotecontrol.RequestDecision;

import java.util.function.Function;
import java.util.function.Supplier;

import kotlin.Unit;

/**
 * Small constant callbacks of the session hub, picked by kind. As suppliers (run by
 * CompletableFuture.supplyAsync): 14 answers a stream or full-screen request with the default
 * decision, allow; 18 completes a remote description with Unit. As a function: 23 is the error
 * handler of HostControlDecorator.requestAllow, which logs the failure.
 */
public final class EventCallback implements Supplier, Function {
    public final int kind;

    public EventCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 14:
                return RequestDecision.allow;
            default:
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object apply(Object error) {
        Log.e("HostControlDecorator", "requestAllow failed", (Throwable) error);
        return null;
    }
}
