package app.request;

import app.layout2.HostControlDecorator;
import app.remotecontrol.RequestDecision;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A decision callback of a session: kind 3 hands the control unit's RequestDecision to a
 * HostControlDecorator (handleReply).
 */
public final class RequestAction extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    public RequestAction(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object decision) {
        ((HostControlDecorator) target).handleReply((RequestDecision) decision);
        return Unit.INSTANCE;
    }
}
