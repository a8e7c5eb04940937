/*
 * Returns the transition for one incoming event of a state, with the constructor's argument order
 * choosing the case. Activity first gives index 0, bound to PairingState in the StartEvent state:
 * it picks NetworkDownEvent or MirrorStartEvent from activity.firstStreamHandled, a flag that
 * NetworkCallbackListener sets and clears. State first gives index 1, bound to ErrorState in the
 * NetworkDownEvent state, which moves to MirrorStartEvent with POP_ALL_THEN_HOME.
 */
package app.control2;

import com.teltetix.mirrorbros.MainActivity;

import com.tinder.StateMachine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StateRegistrar extends Lambda implements Function2 {
    public final StateMachine.GraphBuilder.StateDefinitionBuilder state;
    public final int index;
    public final MainActivity activity;

    /**
     * State then activity selects index 1.
     */
    public StateRegistrar(StateMachine.GraphBuilder.StateDefinitionBuilder state, MainActivity mainActivity) {
        super(2);
        this.index = 1;
        this.state = state;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // MirrorStartEvent is the target in both branches, except when index 0 finds the flag
        // false.
        MirrorStartEvent mirrorStartEvent = MirrorStartEvent.INSTANCE;
        MainActivity mainActivity = this.activity;
        StateMachine.GraphBuilder.StateDefinitionBuilder stateBuilder = this.state;
        switch (this.index) {
            case 0:
                StartEvent on = (StartEvent) obj;
                PairingState it = (PairingState) obj2;
                Intrinsics.checkNotNullParameter(on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // The flag is read when the event arrives: false, as after onLost, leads to
                // NetworkDownEvent, and the null side effect makes the transition listener log
                // that there is none.
                if (!mainActivity.firstStreamHandled) {
                    stateBuilder.getClass();
                    // The current state object is passed as transitionTo's first argument, as the
                    // builder expects the state being left.
                    return stateBuilder.transitionTo(on, NetworkDownEvent.INSTANCE, (SideEffect) null);
                }
                int i = MainActivity.NO_VALUE;
                stateBuilder.getClass();
                // Once the first stream is handled, the value returned is the MirrorStartEvent
                // result with no side effect.
                return stateBuilder.transitionTo(on, mirrorStartEvent, (SideEffect) null);
            default:
                NetworkDownEvent on2 = (NetworkDownEvent) obj;
                ErrorState it2 = (ErrorState) obj2;
                Intrinsics.checkNotNullParameter(on2, "$this$on");
                Intrinsics.checkNotNullParameter(it2, "it");
                int i2 = MainActivity.NO_VALUE;
                mainActivity.getClass();
                stateBuilder.getClass();
                // POP_ALL_THEN_HOME makes the transition listener post UI tasks 3 then 4, provided
                // the activity is neither destroyed nor finishing.
                return stateBuilder.transitionTo(on2, mirrorStartEvent, SideEffectKind.POP_ALL_THEN_HOME);
        }
    }

    /**
     * Activity then state selects index 0.
     */
    public StateRegistrar(MainActivity mainActivity, StateMachine.GraphBuilder.StateDefinitionBuilder state) {
        super(2);
        this.index = 0;
        this.activity = mainActivity;
        this.state = state;
    }
}
