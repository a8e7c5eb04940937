/*
 * Two-argument handler that StateFactory's second configuration puts on the BaseNetworkEvent
 * state, one instance per event class. Arity and index are fixed at construction, and invoke
 * branches on index.
 */
package app.control2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Index picks the type the second argument is cast to: 0 ConnectedState2, 1 ConnectedState, 2
 * ErrorState, any other CommonEvent. A mismatched argument throws ClassCastException after the
 * first argument is cast to BaseNetworkEvent.
 */
public final class EventHandlerStub extends Lambda implements Function2 {
    /**
     * Set once by the constructor; StateFactory passes 0 to 3, so an index of 3 takes the default
     * branch.
     */
    public final int index;

    /**
     * The arity goes to Lambda; StateFactory passes 2, matching the two arguments that invoke
     * takes.
     */
    public EventHandlerStub(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                // Class.cast is used only for its type check: it throws for a non-null object of
                // another type, lets null through, and its result is discarded.
                BaseNetworkEvent.class.cast(obj);
                ConnectedState2 connectedEvent = (ConnectedState2) obj2;
                Intrinsics.checkNotNullParameter(null, "$this$on");
                throw null;
            case 1:
                BaseNetworkEvent.class.cast(obj);
                ConnectedState connectedState = (ConnectedState) obj2;
                Intrinsics.checkNotNullParameter(null, "$this$on");
                throw null;
            case 2:
                BaseNetworkEvent.class.cast(obj);
                ErrorState errorState = (ErrorState) obj2;
                Intrinsics.checkNotNullParameter(null, "$this$on");
                throw null;
            default:
                BaseNetworkEvent.class.cast(obj);
                CommonEvent commonEvent = (CommonEvent) obj2;
                Intrinsics.checkNotNullParameter(null, "$this$on");
                throw null;
        }
    }
}
