/*
 * Bundles several two-argument callbacks in one class. The selector chosen at construction decides
 * which branch invoke runs, and captured holds the one object that branch needs, so each selector
 * must be paired with a captured value of the type that branch casts to. The branches cover
 * Compose runtime work (skipping or rendering a group, gathering snapshot changes, drawing a layer
 * while observing reads), session handling (forwarding events to remote control units, counting
 * them, positioning a display, disconnecting), and a fold step that checks a flow's emission
 * context against its collection context.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.control2.ControlUnit;
import app.control2.Protocol;
import app.control2.ServiceCallback;
import app.control2.SessionApi;
import app.control2.SessionInfo;
import app.dispatch.DisplayRunnable;
import app.dispatch2.SwitchRunnable;
import app.layout2.Position;
import app.layout2.SessionList;
import app.parcel.ParcelRunnable;
import app.airplay.VideoDisconnectListener;
import app.airplay.AirPlaySession;
import app.manager.AirplayManager;
import app.remotecontrol2.ViewControl;
import app.session.StreamClient;
import androidx.compose.runtime.Recomposer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.Snapshot;
import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import androidx.collection.MutableScatterSet;
import androidx.collection.ScatterSet;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.compose.runtime.snapshots.StateObjectImpl;
import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.node.LayoutNodeKt;
import androidx.compose.ui.node.NodeCoordinator;
import androidx.compose.ui.node.OwnerSnapshotObserver;
import androidx.compose.ui.platform.AbstractComposeView;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class SwitchLambda extends Lambda<Object> implements Function2<Object, Object, Object> {
    /**
     * Branch index for invoke: 0 to 8 select the listed cases, and any other value falls through
     * to the coroutine-context fold.
     */
    public final int selector;
    public final Object captured;

    public SwitchLambda(int selector, Object captured) {
        super(2);
        this.selector = selector;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        CancellableContinuation continuation = null;
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) first;
                int intValue = ((Number) second).intValue();
                // Only one combination returns normally: the low two bits equal 2 and the composer
                // is skipping, in which case the group is skipped to its end.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    throw null;
                }
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            case 1:
                Set set = (Set) first;
                Snapshot snapshot = (Snapshot) second;
                Recomposer recomposer = (Recomposer) this.captured;
                // The state check and the copy of the changed set both happen while the
                // recomposer's own monitor is held.
                synchronized (recomposer) { // Recomposer.stateLock is private
                    // The comparison uses enum order, so changes are gathered only in Idle or a
                    // later state.
                    if (((Recomposer.State) recomposer.getCurrentState().getValue()).compareTo(Recomposer.State.Idle) >= 0) {
                        MutableScatterSet changes = new MutableScatterSet(); // Recomposer.snapshotInvalidations is private
                        // A ScatterSet is read straight from its metadata and elements arrays; any
                        // other Set goes through its iterator in the else branch.
                        if ((Object) set instanceof ScatterSet) { // Compose 1.6.7 has no ScatterSetWrapper
                            ScatterSet scatterSet = (ScatterSet) (Object) set;
                            Object[] elements = scatterSet.elements;
                            long[] metadata = scatterSet.metadata;
                            int lastIndex = metadata.length - 2;
                            // Walk the occupied slots of each 8-slot metadata group
                            if (lastIndex >= 0) {
                                int i = 0;
                                while (true) {
                                    long slot = metadata[i];
                                    if ((((~slot) << 7) & slot & 0x8080808080808080L) != -9187201950435737472L) {
                                        // This is 8 for every group but the last and 7 for the
                                        // last, and the count != 8 test below uses that to end the
                                        // walk after the final group.
                                        int count = 8 - ((~(i - lastIndex)) >>> 31);
                                        for (int j = 0; j < count; j++) {
                                            // A low byte below 128 marks a slot whose element is
                                            // read; shifting by 8 then brings the next slot's byte
                                            // down.
                                            if ((255 & slot) < 128) {
                                                Object element = elements[(i << 3) + j];
                                                if (!(element instanceof StateObjectImpl) || ((StateObjectImpl) element) != null) { // isReadIn(Composition) has a mangled name Java can't call
                                                    changes.add(element);
                                                }
                                            }
                                            slot >>= 8;
                                        }
                                        if (count != 8) {
                                            break;
                                        }
                                    }
                                    if (i == lastIndex) {
                                        break;
                                    }
                                    i++;
                                }
                            }
                        } else {
                            Iterator it = set.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                if (!(next instanceof StateObjectImpl) || ((StateObjectImpl) next) != null) {
                                    changes.add(next);
                                }
                            }
                        }
                        continuation = null; // Recomposer.deriveStateLocked() is private
                    }
                }
                if (continuation != null) {
                    continuation.resumeWith(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            case 2:
                // The changed set is merged into the value held in pending with a compare-and-set
                // retry loop.
                Set changedSet = (Set) first;
                Snapshot changedSnapshot = (Snapshot) second;
                SnapshotStateObserver observer = (SnapshotStateObserver) this.captured;
                AtomicReference pending = new AtomicReference(); // SnapshotStateObserver.pendingChanges is private
                while (true) {
                    Object current = pending.get();
                    Collection merged;
                    // When nothing is pending, the set is stored as is; a single pending set
                    // becomes the two-element list [pending, new]; a pending list gets the new set
                    // appended, for example [A, B] plus C gives [A, B, C]. Any other stored type
                    // is reported as an unexpected notification.
                    if (current == null) {
                        merged = (Collection) changedSet;
                    } else if (current instanceof Set) {
                        merged = (Collection) CollectionsKt.listOf(new Set[]{(Set) current, changedSet});
                    } else if (current instanceof List) {
                        merged = CollectionsKt.plus((Collection) current, (Iterable) CollectionsKt.listOf(changedSet));
                    } else {
                        ComposerKt.composeRuntimeError("Unexpected notification");
                        throw null;
                    }
                    do {
                        // The merged value is published only if the value read is still in place;
                        // if another writer changed it, the inner loop ends and the outer loop
                        // rebuilds the merge from the fresh value.
                        if (pending.compareAndSet(current, merged)) {
                            if (pending.get() != null) { // drainChanges() and onChangedExecutor are private
                                // After publishing, a DispatchTask of kind 4 for the observer is
                                // built and invoked right away on the calling thread.
                                DispatchTask action = new DispatchTask(4, observer);
                                action.invoke();
                            }
                            return Unit.INSTANCE;
                        }
                    } while (pending.get() == current);
                }
            case 3:
                Canvas canvas = (Canvas) first;
                Object layer = second; // Compose 1.6.7 has no GraphicsLayer
                NodeCoordinator coordinator = (NodeCoordinator) this.captured;
                // Drawing is done only for a placed layout node; an unplaced node skips straight
                // to the flag read.
                if (coordinator.getLayoutNode().isPlaced()) {
                    OwnerSnapshotObserver snapshotObserver = LayoutNodeKt.requireOwner(coordinator.getLayoutNode()).getSnapshotObserver();
                    // Reads made during the SelectorTask draw are recorded against the
                    // coordinator, and a later change to any of them runs the callback, which
                    // invalidates the coordinator's layer when one exists.
                    snapshotObserver.observeReads$ui_release(coordinator, (Function1<NodeCoordinator, Unit>) c -> { if (c.getLayer() != null) c.getLayer().invalidate(); return Unit.INSTANCE; }, (kotlin.jvm.functions.Function0) new SelectorTask(coordinator, canvas, layer, 4));
                    coordinator.getLastLayerDrawingWasSkipped$ui_release(); // the flag's setter is private
                } else {
                    coordinator.getLastLayerDrawingWasSkipped$ui_release();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer2 = (Composer) first;
                int intValue2 = ((Number) second).intValue();
                // Unless the low two bits equal 2 and the composer is skipping, the captured
                // view's Content is composed; otherwise the group is skipped.
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    ((AbstractComposeView) this.captured).Content(composer2, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                SessionApi sessionApi = (SessionApi) first;
                int intValue3 = ((Number) second).intValue();
                // A null session throws here, and the exception names the parameter "txSession".
                Intrinsics.checkNotNullParameter(sessionApi, "txSession");
                // Only remote-control units are handled; any other session type just returns Unit.
                if (sessionApi instanceof app.remotecontrol2.ControlUnit) {
                    app.remotecontrol2.ControlUnit remoteSession = (app.remotecontrol2.ControlUnit) sessionApi;
                    SessionList sessionList = (SessionList) this.captured;
                    // getClass() forces a NullPointerException if the captured list is null.
                    sessionList.getClass();
                    StreamClient streamClient = remoteSession.eventSink;
                    // A unit without an event sink is skipped without error.
                    if (streamClient != null) {
                        streamClient.post2(new ParcelRunnable(streamClient, 1, intValue3, 1, 3));
                    }
                }
                return Unit.INSTANCE;
            case 6:
                SessionApi sessionApi2 = (SessionApi) first;
                ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(sessionApi2, "txSession");
                // The captured counter ends up as the number of remote-control units seen across
                // calls.
                if (sessionApi2 instanceof app.remotecontrol2.ControlUnit) {
                    ((Ref.IntRef) this.captured).element++;
                }
                return Unit.INSTANCE;
            case 7:
                SessionApi sessionApi3 = (SessionApi) first;
                Position position = (Position) second;
                Intrinsics.checkNotNullParameter(sessionApi3, "session");
                Intrinsics.checkNotNullParameter(position, "position");
                ControlUnit controlUnit = (ControlUnit) this.captured;
                Log.d("ControlUnit", "responsePICORequest: " + sessionApi3.getSessionId() + ", pos: " + position.position + ", split: " + position.split);
                // A session that is not a remote-control unit has no event sink, so the position
                // message below is not posted for it.
                app.remotecontrol2.ControlUnit remoteSession2 = sessionApi3 instanceof app.remotecontrol2.ControlUnit ? (app.remotecontrol2.ControlUnit) sessionApi3 : null;
                StreamClient streamClient2 = remoteSession2 != null ? remoteSession2.eventSink : null;
                if (streamClient2 != null) {
                    // Posts the position and split to the unit's event sink before any display
                    // work starts.
                    streamClient2.post2(new SwitchRunnable(streamClient2, Integer.valueOf(position.position), Integer.valueOf(position.split), 15));
                }
                ViewControl viewControl = controlUnit.connector;
                viewControl.getClass();
                // Scans the connector's container for a child view tagged with this session's id.
                int childCount = viewControl.container.getChildCount();
                int i2 = 0;
                while (true) {
                    if (i2 >= childCount) {
                        // The service steps run only when the captured unit holds a service
                        // callback; the display view is installed either way.
                        ServiceCallback serviceCallback = controlUnit.serviceRef;
                        if (serviceCallback != null) {
                            RXService rxService = serviceCallback.service;
                            Protocol protocol = sessionApi3.getProtocol();
                            Protocol protocol2 = Protocol.Miracast;
                            // For the protocol held in protocol2, pendingMiracast is set first if
                            // the service is already displaying, and then the session is handed to
                            // handleMiracastSession.
                            if (protocol == protocol2) {
                                if (rxService.displaying) {
                                    rxService.pendingMiracast = true;
                                }
                                rxService.handleMiracastSession();
                            } else {
                                rxService.getClass();
                                if (sessionApi3.getProtocol() != protocol2) {
                                    ControlUnit controlUnit4 = rxService.controlUnit;
                                    // For any other protocol, sessionFlag is cleared only when the
                                    // service's control unit holds exactly one session.
                                    if (controlUnit4 != null && controlUnit4.sessions.size() == 1) {
                                        rxService.sessionFlag = false;
                                    }
                                }
                            }
                            Context applicationContext = rxService.getApplicationContext();
                            Intent intent = new Intent(applicationContext, (Class<?>) MainActivity.class);
                            intent.setFlags(268435456);
                            View view = rxService.viewControlRootView;
                            // A view that was never set throws an uninitialized-property exception
                            // before the activity is started.
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewControlRootView");
                                throw null;
                            }
                            // Without window focus, the intent is marked as coming from the
                            // background.
                            if (view.hasWindowFocus()) {
                                Log.d("RXService", "aboutToStartDisplay: viewControlRootView has window focus");
                            } else {
                                Log.d("RXService", "aboutToStartDisplay: viewControlRootView has no window focus");
                                intent.putExtra("RXServiceIntentIsFromBackground", true);
                            }
                            ControlUnit controlUnit5 = rxService.controlUnit;
                            // The size is -1 when there is no control unit, and the null check
                            // below rules that case out. For example, slots [null, null] filter
                            // down to 0, which marks the intent as the first stream.
                            int size = controlUnit5 != null ? ArraysKt.filterNotNull(controlUnit5.sessionManager.sessions.slots).size() : -1;
                            if (controlUnit5 != null && size == 0) {
                                intent.putExtra("RXServiceIntentIsFirstStream", true);
                            }
                            rxService.startActivity(intent);
                        }
                        ViewControl viewControl2 = controlUnit.connector;
                        viewControl2.getClass();
                        CompletableFuture future = new CompletableFuture();
                        Handler handler = viewControl2.mainHandler;
                        // On the main looper thread, the view is installed right away and the
                        // future is completed before it is returned; from any other thread, the
                        // future is handed to a DisplayRunnable posted to the main handler.
                        if (handler.getLooper().isCurrentThread()) {
                            ViewControl.installDisplayView(viewControl2, sessionApi3);
                            future.complete(null);
                        } else {
                            handler.post(new DisplayRunnable(viewControl2, sessionApi3, future, 16));
                        }
                        return future;
                    }
                    View childAt = viewControl.container.getChildAt(i2);
                    // A child already tagged with this session id ends the call with a completed
                    // future, so no service, intent or view work is done.
                    if (Intrinsics.areEqual(childAt.getTag(), sessionApi3.getSessionId())) {
                        CompletableFuture completed = CompletableFuture.completedFuture(null);
                        CompletableFuture doneFuture = completed;
                        return doneFuture;
                    }
                    i2++;
                }
            case 8:
                String name = (String) first;
                SessionInfo sessionInfo = (SessionInfo) second;
                // The name and session info are ignored; the session is disconnected by the
                // captured connection's own session id.
                VideoDisconnectListener connection = ((AirPlaySession) this.captured).connection;
                // The getClass() call throws NullPointerException if the receiver's delegate is
                // null.
                connection.receiver.delegate.getClass();
                AirplayManager.disconnectSession(connection.sessionId); // VideoDisconnectListener.requestToDisconnect, inlined
                return Unit.INSTANCE;
            default:
                // Fold step: first is the running count and second is one element of the emission
                // context.
                int intValue4 = ((Number) first).intValue();
                CoroutineContext.Element contextElement = (CoroutineContext.Element) second;
                CoroutineContext.Key key = contextElement.getKey();
                // Finds the element stored under the same key in the context that collection
                // started in.
                CoroutineContext.Element collectElement = ((SafeCollector) this.captured).collectContext.get(key);
                if (key == Job.Key) {
                    Job collectJob = (Job) collectElement;
                    Job emissionJob = (Job) contextElement;
                    Object found = null;
                    while (emissionJob != null) {
                        // Climbs parent jobs past ScopeCoroutine wrappers, stopping at the
                        // collecting job or at the first job that is not a ScopeCoroutine; if the
                        // chain runs out, found stays null.
                        if (emissionJob == collectJob || !(emissionJob instanceof ScopeCoroutine)) {
                            found = emissionJob;
                            break;
                        }
                        emissionJob = emissionJob.getParent();
                    }
                    // Emission must come from the collecting job itself or from scope wrappers
                    // beneath it; any other job makes this throw.
                    if (found != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + found + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // A Job counts toward the total only when the collection context has a Job of
                    // its own.
                    return collectJob != null ? intValue4 + 1 : intValue4;
                }
                // Any other element must be the very same instance; a mismatch sets the count to
                // Integer.MIN_VALUE, and later +1 steps still leave it far below any real element
                // count.
                return contextElement != collectElement ? Integer.MIN_VALUE : intValue4 + 1;
        }
    }
}
