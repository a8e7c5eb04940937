/*
 * Builds the activity's state machine graph and reacts to its transitions; the constructor's index
 * picks which one-argument callback an instance is. The default index gets the GraphBuilder, sets
 * HomeState as the initial state, registers state definitions through StateConfigurator indices 2
 * to 5, StateFactory and TransitionHandler objects, and installs an index 6 instance as the
 * transition listener. Index 6 then runs on each transition, logging short class names and mapping
 * a valid transition's SideEffectKind to MainActivity calls. Index 0 posts a UI task when handed
 * true; index 1 turns a back press into a ConnectedState2 event.
 */
package app.control2;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.teltetix.mirrorbros.MainActivity;

import java.util.Map;

import com.tinder.StateMachine;
import java.util.LinkedHashMap;
import androidx.activity.OnBackPressedCallback;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import transitions.TransitionHandler;

public final class StateConfigurator extends Lambda implements Function1 {
    public final MainActivity activity;
    /**
     * Fixed at construction and read on every invoke: 0 and 1 expect a Boolean and an
     * OnBackPressedCallback, 2 to 5 a state definition builder, 6 a Transition, and any other
     * value a GraphBuilder.
     */
    public final int index;

    public StateConfigurator(MainActivity activity, int index) {
        // The arity is 1 for every index because each branch reads only obj.
        super(1);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // Unboxing needs a Boolean: false does nothing, and a null argument throws
                // NullPointerException here.
                if (((Boolean) obj).booleanValue()) {
                    MainActivity mainActivity = this.activity;
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 8));
                }
                return Unit.INSTANCE;
            case 1:
                OnBackPressedCallback addCallback = (OnBackPressedCallback) obj;
                Intrinsics.checkNotNullParameter(addCallback, "$this$addCallback");
                StringBuilder sb = new StringBuilder("onBackPressedDispatcher.onBackPressed: ");
                sb.append(addCallback);
                Log.d("MainActivity", sb.toString());
                // Each back press only logs and sends ConnectedState2; what follows depends on the
                // handlers registered for the current state.
                this.activity.eventDispatcher.transition(ConnectedState2.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                StateMachine.GraphBuilder.StateDefinitionBuilder state = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state, "$this$state");
                MainActivity mainActivity2 = this.activity;
                // The index 3 action runs on every entry into the MirrorStartEvent state: it posts
                // a UI task, then starts the service's services and its miracast receiver whenever
                // rxService is set.
                MainActivityAction enterAction = new MainActivityAction(mainActivity2, 3);
                state.onEnter(enterAction);
                // TransitionHandler indices 6 to 13 are bound to this state, one per event class
                // registered below.
                TransitionHandler handler = new TransitionHandler(state, 6);
                state.on(StateMachine.Matcher.Companion.any(ConnectingState.class), handler);
                TransitionHandler handler2 = new TransitionHandler(state, 7);
                state.on(StateMachine.Matcher.Companion.any(ScreenMirrorState.class), handler2);
                TransitionHandler handler3 = new TransitionHandler(state, 8);
                state.on(StateMachine.Matcher.Companion.any(DisconnectedState.class), handler3);
                TransitionHandler handler4 = new TransitionHandler(state, 9);
                state.on(StateMachine.Matcher.Companion.any(CancelledState.class), handler4);
                TransitionHandler handler5 = new TransitionHandler(state, 10);
                state.on(StateMachine.Matcher.Companion.any(ConnectedState2.class), handler5);
                TransitionHandler handler6 = new TransitionHandler(state, 11);
                state.on(StateMachine.Matcher.Companion.any(ConnectedState.class), handler6);
                TransitionHandler handler7 = new TransitionHandler(state, 12);
                state.on(StateMachine.Matcher.Companion.any(ScanningState.class), handler7);
                TransitionHandler handler8 = new TransitionHandler(state, 13);
                state.on(StateMachine.Matcher.Companion.any(CommonEvent.class), handler8);
                return Unit.INSTANCE;
            case 3:
                StateMachine.GraphBuilder.StateDefinitionBuilder state2 = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state2, "$this$state");
                MainActivity mainActivity3 = this.activity;
                // With the activity first and the state second, StateRegistrar gets index 0, which
                // on PairingState picks NetworkDownEvent or MirrorStartEvent from
                // firstStreamHandled.
                StateRegistrar stateRegistrar = new StateRegistrar(mainActivity3, state2);
                state2.on(StateMachine.Matcher.Companion.any(PairingState.class), stateRegistrar);
                TransitionHandler handler9 = new TransitionHandler(state2, 14);
                state2.on(StateMachine.Matcher.Companion.any(CommonEvent.class), handler9);
                return Unit.INSTANCE;
            case 4:
                StateMachine.GraphBuilder.StateDefinitionBuilder state3 = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state3, "$this$state");
                MainActivity mainActivity4 = this.activity;
                // The index 4 action sets the requested orientation each time the OrientationEvent
                // state is entered.
                MainActivityAction enterAction2 = new MainActivityAction(mainActivity4, 4);
                state3.onEnter(enterAction2);
                TransitionHandler handler10 = new TransitionHandler(state3, 15);
                state3.on(StateMachine.Matcher.Companion.any(OrientationStateEvent.class), handler10);
                TransitionHandler handler11 = new TransitionHandler(state3, 16);
                state3.on(StateMachine.Matcher.Companion.any(DisconnectedState.class), handler11);
                TransitionHandler handler12 = new TransitionHandler(state3, 17);
                state3.on(StateMachine.Matcher.Companion.any(ConnectedState2.class), handler12);
                TransitionHandler handler13 = new TransitionHandler(state3, 18);
                state3.on(StateMachine.Matcher.Companion.any(CommonEvent.class), handler13);
                return Unit.INSTANCE;
            case 5:
                StateMachine.GraphBuilder.StateDefinitionBuilder state4 = (StateMachine.GraphBuilder.StateDefinitionBuilder) obj;
                Intrinsics.checkNotNullParameter(state4, "$this$state");
                TransitionHandler handler14 = new TransitionHandler(state4, 24);
                state4.on(StateMachine.Matcher.Companion.any(ConnectedState2.class), handler14);
                MainActivity mainActivity5 = this.activity;
                // With the state first and the activity second, StateRegistrar gets index 1, which
                // on ErrorState moves to MirrorStartEvent with POP_ALL_THEN_HOME.
                StateRegistrar stateRegistrar2 = new StateRegistrar(state4, mainActivity5);
                state4.on(StateMachine.Matcher.Companion.any(ErrorState.class), stateRegistrar2);
                TransitionHandler handler15 = new TransitionHandler(state4, 25);
                state4.on(StateMachine.Matcher.Companion.any(CommonEvent.class), handler15);
                return Unit.INSTANCE;
            case 6:
                StateMachine.Transition transition = (StateMachine.Transition) obj;
                Intrinsics.checkNotNullParameter(transition, "it");
                String sideEffectName = null;
                StateMachine.Transition.Valid valid = null;
                // Only Valid transitions are logged or acted on; any other Transition subtype
                // returns Unit with no effect.
                if (transition instanceof StateMachine.Transition.Valid) {
                    valid = (StateMachine.Transition.Valid) transition;
                }
                if (valid != null) {
                    String canonicalName = valid.getToState().getClass().getCanonicalName();
                    // Keeps the text after the last dot of the canonical name, so
                    // app.control2.HomeState gives HomeState; a class with no canonical name, such
                    // as an anonymous one, logs as null.
                    String toName = canonicalName == null ? null : (String) CollectionsKt.last(StringsKt.split(canonicalName, new String[]{"."}, false, 0));
                    String canonicalName2 = valid.getFromState().getClass().getCanonicalName();
                    String fromName = canonicalName2 == null ? null : (String) CollectionsKt.last(StringsKt.split(canonicalName2, new String[]{"."}, false, 0));
                    String canonicalName3 = transition.getEvent().getClass().getCanonicalName();
                    String eventName = canonicalName3 == null ? null : (String) CollectionsKt.last(StringsKt.split(canonicalName3, new String[]{"."}, false, 0));
                    // A null side effect comes from transitionTo with null, as in StateRegistrar
                    // index 0, and ends in the final branch that logs it.
                    SideEffect sideEffect = (SideEffect) valid.getSideEffect();
                    if (sideEffect != null) {
                        String canonicalName4 = sideEffect.getClass().getCanonicalName();
                        if (canonicalName4 != null) {
                            sideEffectName = (String) CollectionsKt.last(StringsKt.split(canonicalName4, new String[]{"."}, false, 0));
                        }
                    }
                    MainActivity mainActivity6 = this.activity;
                    Log.d("MainActivity", "onTransition to " + toName + " from " + fromName + ", event = " + eventName + ", service = " + mainActivity6.rxService + ", side effect = " + sideEffectName);
                    // The branches are tried in order and at most one runs; a non-null side effect
                    // that matches none of them causes nothing beyond the log line above.
                    if (Intrinsics.areEqual(sideEffect, SideEffectKind.CONNECT)) {
                        // When checkFromBackground returns true, the intent extras are handled
                        // directly on this thread; otherwise UI task 4 is posted. In both cases
                        // permissionCallback then runs if it is set.
                        if (mainActivity6.checkFromBackground()) {
                            mainActivity6.handleRXServiceIntentExtras();
                        } else {
                            mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 4));
                        }
                        MainActivityTask mainActivityTask = mainActivity6.permissionCallback;
                        if (mainActivityTask != null) {
                            mainActivityTask.run();
                        }
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.EXIT)) {
                        mainActivity6.cleanUp();
                        mainActivity6.finish();
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.SHOW_PRIMARY_PAGE)) {
                        mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 3));
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.POP_ALL_THEN_HOME)) {
                        // A destroyed or finishing activity gets only a warning log and no posted
                        // tasks.
                        if (!mainActivity6.isDestroyed() && !mainActivity6.isFinishing()) {
                            try {
                                // runOnUiThread runs a task at once only when already on the UI
                                // thread, so an IllegalStateException from task 3 or 4 is caught
                                // here only in that case. A posted task throws later, outside this
                                // try, and tasks posted from one thread run in posting order.
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 3));
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 4));
                            } catch (IllegalStateException e) {
                                Log.e("MainActivity", "popAllBackStackThenAddHomePage: FragmentManager error", e);
                            }
                        } else {
                            Log.w("MainActivity", "popAllBackStackThenAddHomePage: Activity is destroyed or finishing, skipping fragment transaction");
                        }
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.SHOW_HOME)) {
                        mainActivity6.setupQRCodePairing();
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.SHOW_NO_NETWORK_PAGE)) {
                        mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 7));
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.POP_THEN_NO_NETWORK)) {
                        if (!mainActivity6.isDestroyed() && !mainActivity6.isFinishing()) {
                            try {
                                // Posts tasks 3 then 7, the same pair as POP_ALL_THEN_NO_NETWORK
                                // below.
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 3));
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 7));
                            } catch (IllegalStateException e2) {
                                Log.e("MainActivity", "popBackStackThenAddNoNetwork: FragmentManager error", e2);
                            }
                        } else {
                            Log.w("MainActivity", "popBackStackThenAddNoNetwork: Activity is destroyed or finishing, skipping fragment transaction");
                        }
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.POP_THEN_QR_CODE)) {
                        if (!mainActivity6.isDestroyed() && !mainActivity6.isFinishing()) {
                            try {
                                // popBackStack only queues the pop, so setupQRCodePairing, called
                                // directly on this thread, runs before the pop takes effect.
                                // popBackStack throws IllegalStateException once the activity
                                // state is saved, and that exception is logged.
                                FragmentManager fragmentManager = mainActivity6.getSupportFragmentManager();
                                fragmentManager.getClass();
                                fragmentManager.popBackStack();
                                mainActivity6.setupQRCodePairing();
                            } catch (IllegalStateException e3) {
                                Log.e("MainActivity", "popBackStackThenAddQRCodePair: FragmentManager error", e3);
                            }
                        } else {
                            Log.w("MainActivity", "popBackStackThenAddQRCodePair: Activity is destroyed or finishing, skipping fragment transaction");
                        }
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.POP_ALL_THEN_NO_NETWORK)) {
                        if (!mainActivity6.isDestroyed() && !mainActivity6.isFinishing()) {
                            try {
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 3));
                                mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 7));
                            } catch (IllegalStateException e4) {
                                Log.e("MainActivity", "popAllBackStackThenAddNoNetwork: FragmentManager error", e4);
                            }
                        } else {
                            Log.w("MainActivity", "popAllBackStackThenAddNoNetwork: Activity is destroyed or finishing, skipping fragment transaction");
                        }
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.SHOW_STATUS_PAGE)) {
                        mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 2));
                    } else if (Intrinsics.areEqual(sideEffect, SideEffectKind.ROTATE)) {
                        // Tasks 4 and 6 are posted, while setRequestedOrientation runs at once on
                        // this thread, so when called off the UI thread the orientation is set
                        // back before either task runs.
                        mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 4));
                        mainActivity6.runOnUiThread(new MainActivityTask(mainActivity6, 6));
                        mainActivity6.setRequestedOrientation(mainActivity6.originalOrientation);
                    } else if (sideEffect == null) {
                        Log.d("MainActivity", "onTransition: no side effect");
                    }
                }
                return Unit.INSTANCE;
            default:
                StateMachine.GraphBuilder create = (StateMachine.GraphBuilder) obj;
                Intrinsics.checkNotNullParameter(create, "$this$create");
                // Every machine starts in HomeState, whose transitions come only from the prebuilt
                // definition put into map.
                create.initialState(HomeState.INSTANCE);
                StateMachine.Matcher homeMatcher = StateMachine.Matcher.Companion.any(HomeState.class);
                // Insertion order is kept, so putDefinitions registers HomeState before
                // ResumeEvent, and both after every state passed to create.state below.
                Map map = new LinkedHashMap();
                // This builder is made outside create.state, so its HomeState definition is not
                // registered until putDefinitions copies it.
                StateMachine.GraphBuilder.StateDefinitionBuilder state5 = create.new StateDefinitionBuilder();
                TransitionHandler handler16 = new TransitionHandler(state5, 4);
                state5.on(StateMachine.Matcher.Companion.any(ConnectingState.class), handler16);
                TransitionHandler handler17 = new TransitionHandler(state5, 5);
                state5.on(StateMachine.Matcher.Companion.any(ConnectedState.class), handler17);
                map.put(homeMatcher, state5.build());
                MainActivity mainActivity7 = this.activity;
                StateConfigurator stateConfigurator = new StateConfigurator(mainActivity7, 2);
                create.state(StateMachine.Matcher.Companion.any(MirrorStartEvent.class), stateConfigurator);
                StateConfigurator stateConfigurator2 = new StateConfigurator(mainActivity7, 3);
                create.state(StateMachine.Matcher.Companion.any(StartEvent.class), stateConfigurator2);
                StateConfigurator stateConfigurator3 = new StateConfigurator(mainActivity7, 4);
                create.state(StateMachine.Matcher.Companion.any(OrientationEvent.class), stateConfigurator3);
                // NetworkUpEvent uses the single shared DEFAULT factory, which binds
                // TransitionHandler indices 19 to 23.
                StateFactory stateFactory = StateFactory.DEFAULT;
                create.state(StateMachine.Matcher.Companion.any(NetworkUpEvent.class), stateFactory);
                StateFactory stateFactory2 = new StateFactory(mainActivity7);
                // Matcher.any checks with isInstance, so this definition applies to subclasses of
                // the abstract BaseNetworkEvent.
                create.state(StateMachine.Matcher.Companion.any(BaseNetworkEvent.class), stateFactory2);
                StateConfigurator stateConfigurator4 = new StateConfigurator(mainActivity7, 5);
                create.state(StateMachine.Matcher.Companion.any(NetworkDownEvent.class), stateConfigurator4);
                // An empty definition: ResumeEvent is still registered as a state, but with no
                // transitions and no enter or exit listeners.
                map.put(StateMachine.Matcher.Companion.any(ResumeEvent.class), create.new StateDefinitionBuilder().build());
                StateConfigurator stateConfigurator5 = new StateConfigurator(mainActivity7, 6);
                // The listener is an index 6 instance, so every transition reaches the side effect
                // dispatch above.
                create.onTransition(stateConfigurator5);
                // The builder keeps its definitions private, so the entries put into map above are
                // registered through create.state.
                putDefinitions(create, map);
                return Unit.INSTANCE;
        }
    }

    /**
     * Registers each (matcher, definition) of map with the builder: its transitions and enter and
     * exit listeners go into the definition that create.state makes for the matcher.
     */
    private static void putDefinitions(StateMachine.GraphBuilder create, Map map) {
        for (Object entry : map.entrySet()) {
            StateMachine.Graph.State definition = (StateMachine.Graph.State) ((Map.Entry) entry).getValue();
            create.state((StateMachine.Matcher) ((Map.Entry) entry).getKey(), (Function1) builder -> {
                // build() returns the definition object this builder holds, which create.state
                // records for the matcher once this block returns, so the copied listeners and
                // transitions end up registered.
                StateMachine.Graph.State target = ((StateMachine.GraphBuilder.StateDefinitionBuilder) builder).build();
                target.getOnEnterListeners().addAll(definition.getOnEnterListeners());
                target.getOnExitListeners().addAll(definition.getOnExitListeners());
                // target starts empty, so putAll adds the prebuilt transitions under their
                // original matcher keys without overwriting anything.
                target.getTransitions().putAll(definition.getTransitions());
                return Unit.INSTANCE;
            });
        }
    }
}
