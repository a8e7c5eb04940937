package transitions;

import com.tinder.StateMachine;

import app.control2.MirrorStartEvent;
import app.control2.NetworkDownEvent;
import app.control2.NetworkUpEvent;
import app.control2.OrientationEvent;
import app.control2.ResumeEvent;
import app.control2.SideEffect;
import app.control2.SideEffectKind;
import app.control2.StartEvent;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import screens.ScreenState;

/**
 * The transition rules of MainActivity's state machine (all but the two in StateRegistrar). Each
 * index is one (state, event) rule registered by StateConfigurator or StateFactory; invoking it
 * returns the target state and the side effect that StateConfigurator index 6 carries out.
 *
 * States: HomeState is the start (service not yet bound), MirrorStartEvent the home page (its
 * enter action starts the receivers), StartEvent waits for the permission answer, OrientationEvent
 * shows a mirrored stream, NetworkUpEvent shows the QR pairing dialog, NetworkDownEvent the
 * no-network page, and ResumeEvent, which handles nothing, is where the app has closed.
 *
 * <pre>
 * index state             event                  target            side effect
 *  4    HomeState         ConnectingState        MirrorStartEvent  CONNECT
 *  5    HomeState         ConnectedState         OrientationEvent  SHOW_PRIMARY_PAGE
 *  6    MirrorStartEvent  ConnectingState        MirrorStartEvent  none (enter again, now bound)
 *  7    MirrorStartEvent  ScreenMirrorState      StartEvent        none
 *  8    MirrorStartEvent  DisconnectedState      ResumeEvent       EXIT
 *  9    MirrorStartEvent  CancelledState         NetworkUpEvent    SHOW_HOME
 * 10    MirrorStartEvent  ConnectedState2        ResumeEvent       EXIT
 * 11    MirrorStartEvent  ConnectedState         OrientationEvent  SHOW_PRIMARY_PAGE
 * 12    MirrorStartEvent  ScanningState          NetworkDownEvent  SHOW_NO_NETWORK_PAGE
 * 13    MirrorStartEvent  CommonEvent            NetworkDownEvent  POP_ALL_THEN_NO_NETWORK
 * 14    StartEvent        CommonEvent            NetworkDownEvent  POP_ALL_THEN_NO_NETWORK
 * 15    OrientationEvent  OrientationStateEvent  MirrorStartEvent  ROTATE
 * 16    OrientationEvent  DisconnectedState      ResumeEvent       EXIT
 * 17    OrientationEvent  ConnectedState2        MirrorStartEvent  ROTATE
 * 18    OrientationEvent  CommonEvent            NetworkDownEvent  POP_ALL_THEN_NO_NETWORK
 * 19    NetworkUpEvent    ConnectedState2        MirrorStartEvent  SHOW_STATUS_PAGE
 * 20    NetworkUpEvent    CancelledState         MirrorStartEvent  none
 * 21    NetworkUpEvent    ConnectedState         OrientationEvent  SHOW_PRIMARY_PAGE
 * 22    NetworkUpEvent    ScanningState          NetworkDownEvent  POP_THEN_NO_NETWORK
 * 23    NetworkUpEvent    CommonEvent            NetworkDownEvent  POP_ALL_THEN_NO_NETWORK
 * 24    NetworkDownEvent  ConnectedState2        NetworkUpEvent    POP_THEN_QR_CODE
 * 25    NetworkDownEvent  CommonEvent            NetworkDownEvent  none (stays)
 * </pre>
 */
public final class TransitionHandler extends Lambda implements Function2 {
    public final StateMachine.GraphBuilder.StateDefinitionBuilder state;
    public final int index;

    public TransitionHandler(StateMachine.GraphBuilder.StateDefinitionBuilder state, int index) {
        super(2);
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object invoke(Object on, Object event) {
        Intrinsics.checkNotNullParameter(on, "$this$on");
        Intrinsics.checkNotNullParameter(event, "it");
        switch (this.index) {
            case 4:
                return to(on, MirrorStartEvent.INSTANCE, SideEffectKind.CONNECT);
            case 5:
            case 11:
            case 21:
                return to(on, OrientationEvent.INSTANCE, SideEffectKind.SHOW_PRIMARY_PAGE);
            case 6:
            case 20:
                return to(on, MirrorStartEvent.INSTANCE, null);
            case 7:
                return to(on, StartEvent.INSTANCE, null);
            case 8:
            case 10:
            case 16:
                return to(on, ResumeEvent.INSTANCE, SideEffectKind.EXIT);
            case 9:
                return to(on, NetworkUpEvent.INSTANCE, SideEffectKind.SHOW_HOME);
            case 12:
                return to(on, NetworkDownEvent.INSTANCE, SideEffectKind.SHOW_NO_NETWORK_PAGE);
            case 13:
            case 14:
            case 18:
            case 23:
                return to(on, NetworkDownEvent.INSTANCE, SideEffectKind.POP_ALL_THEN_NO_NETWORK);
            case 15:
            case 17:
                return to(on, MirrorStartEvent.INSTANCE, SideEffectKind.ROTATE);
            case 19:
                return to(on, MirrorStartEvent.INSTANCE, SideEffectKind.SHOW_STATUS_PAGE);
            case 22:
                return to(on, NetworkDownEvent.INSTANCE, SideEffectKind.POP_THEN_NO_NETWORK);
            case 24:
                return to(on, NetworkUpEvent.INSTANCE, SideEffectKind.POP_THEN_QR_CODE);
            case 25:
                return this.state.dontTransition(on, null);
            default:
                throw new IllegalArgumentException("no transition rule " + this.index);
        }
    }

    private Object to(Object on, ScreenState target, SideEffect sideEffect) {
        return this.state.transitionTo(on, target, sideEffect);
    }
}
