/*
 * Configures a state definition in one of two ways, chosen by constructor. The int constructor,
 * used for the shared DEFAULT on NetworkUpEvent, gives index 0 and binds TransitionHandler indices
 * 19 to 23. The MainActivity constructor, used for BaseNetworkEvent, gives index 1 and binds
 * EventHandlerStub instances 0 to 3. Both register one handler per event class on the builder
 * passed to invoke, ending with CommonEvent.
 */
package app.control2;

import com.teltetix.mirrorbros.MainActivity;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import transitions.TransitionHandler;

public final class StateFactory extends Lambda implements Function1 {
    /**
     * Arity 1 matches invoke's single builder argument; this one instance is passed to
     * create.state for NetworkUpEvent.
     */
    public static final StateFactory DEFAULT = new StateFactory(1);
    public final int index;

    /**
     * Whatever arity is passed, index is 0.
     */
    public StateFactory(int arity) {
        super(arity);
        this.index = 0;
    }

    /**
     * Always index 1 with arity 1.
     */
    public StateFactory(MainActivity activity) {
        super(1);
        this.index = 1;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // obj is the builder that create.state hands in for the matched state; handlers
                // added to it become that state's transitions.
                StateMachine.GraphBuilder.StateDefinitionBuilder state = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state, "$this$state");
                TransitionHandler handler = new TransitionHandler(state, 19);
                state.on(StateMachine.Matcher.Companion.any(ConnectedState2.class), handler);
                TransitionHandler handler2 = new TransitionHandler(state, 20);
                state.on(StateMachine.Matcher.Companion.any(CancelledState.class), handler2);
                TransitionHandler handler3 = new TransitionHandler(state, 21);
                state.on(StateMachine.Matcher.Companion.any(ConnectedState.class), handler3);
                TransitionHandler handler4 = new TransitionHandler(state, 22);
                state.on(StateMachine.Matcher.Companion.any(ScanningState.class), handler4);
                TransitionHandler handler5 = new TransitionHandler(state, 23);
                state.on(StateMachine.Matcher.Companion.any(CommonEvent.class), handler5);
                return Unit.INSTANCE;
            default:
                StateMachine.GraphBuilder.StateDefinitionBuilder state2 = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state2, "$this$state");
                // Arity 2 matches the (state, event) pair the stub's invoke takes; stub index 3
                // falls to its default branch, the CommonEvent cast.
                EventHandlerStub stub = new EventHandlerStub(2, 0);
                state2.on(StateMachine.Matcher.Companion.any(ConnectedState2.class), stub);
                EventHandlerStub stub2 = new EventHandlerStub(2, 1);
                state2.on(StateMachine.Matcher.Companion.any(ConnectedState.class), stub2);
                EventHandlerStub stub3 = new EventHandlerStub(2, 2);
                state2.on(StateMachine.Matcher.Companion.any(ErrorState.class), stub3);
                EventHandlerStub stub4 = new EventHandlerStub(2, 3);
                state2.on(StateMachine.Matcher.Companion.any(CommonEvent.class), stub4);
                return Unit.INSTANCE;
        }
    }
}
