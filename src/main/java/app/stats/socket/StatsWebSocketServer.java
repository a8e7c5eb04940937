/*
 * Broadcasts each playback metric reported through onMetric or reportMetric as one JSON text to
 * all connected WebSocket clients, and ignores everything clients send.
 */
package app.stats.socket;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import app.stats.FrameSink;
import app.stats.MetricType;

/** Sends each session's playback metrics to the WebSocket clients connected to it, one JSON text each. */
public class StatsWebSocketServer extends WebSocketServer {
    public StatsWebSocketServer(InetSocketAddress address) {
        super(address);
    }

    /**
     * For the video track of session "a" reporting DecodingFps 30, every client receives an object
     * with session a, track video, metric DecodingFps and value 30.
     */
    public void onMetric(FrameSink statsProvider, MetricType metric, int value) {
        try {
            broadcast(new JSONObject().put("session", statsProvider.label).put("track", statsProvider.name)
                    .put("metric", metric.name()).put("value", value).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same, under the name MetricsBridge calls. */
    public void reportMetric(FrameSink statsProvider, MetricType metric, int value) {
        onMetric(statsProvider, metric, value);
    }

    /**
     * The event handlers keep no per-connection state, so clients only receive broadcasts.
     */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
