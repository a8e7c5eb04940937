/*
 * Runs when a transition is ready. It counts the non-null session slots of the control unit held
 * by the owning MainActivity's service, and on an empty count it pushes a cancel event through the
 * activity's event dispatcher.
 */
package app.control2;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import kotlin.collections.ArraysKt;
import callbacks.ReadyCallback;

/**
 * Passes CancelledState.INSTANCE to eventDispatcher.transition only when a service exists and zero entries
 * are counted. With no service, nothing is sent.
 */
public final class HomeReadyCallback implements ReadyCallback {
    public final MainActivity activity;

    public HomeReadyCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionReady() {
        MainActivity mainActivity = this.activity;
        RXService rxService = mainActivity.rxService;
        if (rxService != null) {
            boolean noConnections = true;
            if (rxService != null) {
                ControlUnit controlUnit = rxService.controlUnit;
                // A missing control unit counts as zero, so it also leads to the transition; for
                // slots [null, a, null], filterNotNull leaves one entry and nothing is sent.
                noConnections = (controlUnit != null ? ArraysKt.filterNotNull(controlUnit.sessionManager.sessions.slots).size() : 0) == 0;
            }
            if (noConnections) {
                mainActivity.eventDispatcher.transition(CancelledState.INSTANCE);
            }
        }
    }
}
