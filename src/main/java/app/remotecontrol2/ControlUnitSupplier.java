/*
 * Supplies one of three values for a ControlUnit, chosen by mode. Mode 0 gives the server info map
 * that describes the unit, 1 gives the host's decision on a fullscreen request, and any other mode
 * gives the decision on a stream request. Modes 1 and above block the calling thread on a future,
 * so calling get on the main thread would stall it until the decision arrives.
 */
package app.remotecontrol2;

import android.util.Log;

import java.util.concurrent.CompletableFuture;
import app.connection.ConnectionInfo;
import app.remotecontrol2.ControlUnit;
import app.dispatch.TaskDispatcher;
import app.events.EventCallback;
import java.util.function.Supplier;
import app.layout2.LayoutConductor;
import app.remotecontrol.RequestDecision;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ControlUnitSupplier implements Supplier {
    public final int mode;
    public final ControlUnit controlUnit;

    public ControlUnitSupplier(ControlUnit controlUnit, int i) {
        this.mode = i;
        this.controlUnit = controlUnit;
    }

    @Override
    public final Object get() {
        Boolean matched = Boolean.FALSE;
        Object result = null;
        ControlUnit unit = this.controlUnit;
        int i = this.mode;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(unit, "this$0");
                app.control2.ControlUnit controlSession = unit.controlSession;
                // With a coordinator present the primary info map is returned; without one, the
                // secondary map.
                if (controlSession != null) {
                    controlSession.sessionList.getClass();
                    matched = Boolean.TRUE;
                    result = matched;
                }
                ConnectionInfo serverInfo = unit.serverInfo;
                serverInfo.getClass();
                if (!matched.booleanValue()) {
                    return (HashMap) serverInfo.secondaryInfo;
                }
                return (HashMap) serverInfo.primaryInfo;
            case 1:
                Intrinsics.checkNotNullParameter(unit, "this$0");
                app.control2.ControlUnit requestSession = unit.controlSession;
                if (requestSession != null) {
                    Log.d("ControlUnit", "onTXRequestFullScreen: " + unit.sessionId);
                    LayoutConductor layoutConductor = requestSession.sessionManager;
                    layoutConductor.getClass();
                    requestSession.sessionList.getClass();
                    // The layout broadcast is started but not waited for; only the decision future
                    // below is joined. When no coordinator exists, this mode returns null.
                    layoutConductor.broadcastException(unit).thenRun(new TaskDispatcher(requestSession, unit, 21));
                    // join() blocks the calling thread until the pending decision resolves.
                    result = (RequestDecision) CompletableFuture.supplyAsync(new EventCallback(14)).join();
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(unit, "this$0");
                app.control2.ControlUnit streamSession = unit.controlSession;
                if (streamSession != null) {
                    // join blocks until the coordinator's stream decision arrives and rethrows any
                    // failure wrapped in a CompletionException. Without a coordinator, null is
                    // returned.
                    return (RequestDecision) streamSession.onTXRequestStream(unit).join();
                }
                break;
        }
        return result;
    }
}
