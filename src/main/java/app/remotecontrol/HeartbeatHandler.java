/*
 * Stamps the session's lastHeartbeatTime with the current wall-clock milliseconds when a
 * notification named heartbeat arrives, in any letter case. HeartbeatWatchdog measures its timeout
 * from that stamp.
 */
package app.remotecontrol;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;

public final class HeartbeatHandler implements NotificationHandler {
    public final RemoteControlSession session;

    public HeartbeatHandler(RemoteControlSession session) {
        super();

        this.session = session;
    }

    @Override
    public final void handle(JSONRPC2Notification notification) {
        if (notification.getMethod().equalsIgnoreCase("heartbeat")) {
            long timeMs = System.currentTimeMillis();
            session.lastHeartbeatTime = timeMs;
        }
    }
}
