package app.wifi;

import android.util.Log;

import app.control2.SessionApi;
import app.receiver.ReceiverContext;
import app.remotecontrol2.ControlUnit;
import app.session.StreamClient;

import java.net.Socket;
import java.util.ArrayList;

/**
 * The Wi-Fi display server's callback (kind 1): attaches a newly connected stream sender to the
 * remote-control session (remotecontrol2.ControlUnit) of the same address, so that the stream's
 * frames, events and commands reach that session. A sender with no session stays unattached.
 */
public final class WifiDisplayCallback {
    public final WifiDisplayServer server;
    public final int kind;

    public WifiDisplayCallback(WifiDisplayServer server, int kind) {
        this.server = server;
        this.kind = kind;
    }

    public final void onClientConnected(StreamClient client, Socket socket) {
        app.control2.ControlUnit coordinator = this.server.service.controlUnit;
        if (coordinator == null) {
            Log.w("WifiDisplayServer", "no session coordinator for " + socket.getInetAddress());
            return;
        }
        // Session addresses are InetAddress.toString() forms, like "/192.168.1.5".
        ArrayList sessions = coordinator.findSessions(socket.getInetAddress().toString(), null);
        if (sessions == null) {
            Log.w("WifiDisplayServer", "no remote session for " + socket.getInetAddress());
            return;
        }
        for (Object session : sessions) {
            if (session instanceof ControlUnit) {
                ControlUnit unit = (ControlUnit) session;
                unit.eventSink = client;
                client.extra = new ReceiverContext(unit, this.server.service);
                return;
            }
        }
    }
}
