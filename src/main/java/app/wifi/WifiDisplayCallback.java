package app.wifi;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.receiver.ReceiverContext;
import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.WifiDisplayPlayer;
import app.render.ViewListener;
import app.session.StreamClient;
import cast.web.SessionRegistry;

import java.net.Socket;
import java.util.ArrayList;

/**
 * The Wi-Fi display server's callback (kind 1): attaches a newly connected stream sender to the
 * remote-control session (remotecontrol2.ControlUnit) of the same address, so that the stream's
 * frames, events and commands reach that session. The stream's units are handled on a thread of
 * the session's own (its handlerThread, which the stream's end quits), and the session gets its
 * player (decoder, picture view and audio) on its first stream. A sender with no session stays
 * unattached. The stream's metrics go to the stats WebSocket server, as a Cast session's do.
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
        // Session addresses are bare IP addresses, like "192.168.1.5".
        ArrayList sessions = coordinator.findSessions(socket.getInetAddress().getHostAddress(), null);
        if (sessions == null) {
            Log.w("WifiDisplayServer", "no remote session for " + socket.getInetAddress());
            return;
        }
        for (Object session : sessions) {
            if (session instanceof ControlUnit) {
                ControlUnit unit = (ControlUnit) session;
                HandlerThread thread = new HandlerThread("WifiDisplay " + unit.sessionId);
                thread.start();
                unit.handlerThread = thread;
                client.target = new Handler(thread.getLooper());
                synchronized (unit) {
                    if (unit.videoPlayer == null) {
                        WifiDisplayPlayer player = new WifiDisplayPlayer(
                                SessionRegistry.createStatsSession(unit.sessionId, "video", SessionRegistry.defaultCallback),
                                this.server.service, unit.sessionId, 0L, unit.getAddress());
                        player.frameLayout = new FrameLayout(this.server.service);
                        player.imageView = new ImageView(this.server.service);
                        player.renderer = new ViewListener(unit);
                        player.txInfo = unit.parameters;
                        unit.videoPlayer = player;
                    }
                }
                unit.eventSink = client;
                client.extra = new ReceiverContext(unit, this.server.service);
                return;
            }
        }
    }
}
