/*
 * Timer task that measures the gap since the session's last heartbeat stamp and disconnects the
 * session once that gap is too long.
 */
package app.remotecontrol;

import java.util.TimerTask;

public final class HeartbeatWatchdog extends TimerTask {
    public final RemoteControlSession session;

    public HeartbeatWatchdog(RemoteControlSession session) {
        super();

        this.session = session;
    }

    // Disconnects when no heartbeat has arrived for more than 8 seconds.
    @Override
    public final void run() {
        long ts = System.currentTimeMillis();
        RemoteControlSession session = this.session;

        // The stamp starts at 0, so a run before any heartbeat has arrived sees a huge gap and
        // disconnects.
        if (ts - session.lastHeartbeatTime > 8000) {
            session.disconnect();
        }
    }
}
