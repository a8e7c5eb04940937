package app.remotecontrol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.ControlUnitCallbacks;

/**
 * The socket callback of one remote-control connection, kept in its session table: session is the
 * connection that incoming messages go to, and onClosed runs when the reader loop ends (the sender
 * closed the socket, or the heartbeat watchdog disconnected it). On the main thread it releases
 * the session's playback and tells the coordinator the session is gone.
 */
public final class RemoteSocketCallback {
    public final RemoteControlSession session;
    public final ControlUnitCallbacks device;

    public RemoteSocketCallback(RemoteControlSession session, ControlUnitCallbacks device) {
        this.session = session;
        this.device = device;
    }

    public final void onClosed() {
        Log.d("RemoteControl", "remote socket closed");
        ControlUnit unit = this.device.controlUnit;
        // The connection is created inside the unit's constructor, so it may end before the unit
        // is fully built.
        if (unit == null) {
            return;
        }
        // The session hub is the main thread's: the release and the coordinator's bookkeeping run
        // there, and only for a unit that became one of the coordinator's sessions.
        new Handler(Looper.getMainLooper()).post(() -> {
            unit.releaseSession();
            app.control2.ControlUnit coordinator = unit.controlSession;
            if (coordinator != null && coordinator.sessions.contains(unit)) {
                coordinator.onTXSessionDisconnected(unit);
            }
        });
    }
}
