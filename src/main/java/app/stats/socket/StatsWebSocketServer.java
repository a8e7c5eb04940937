package app.stats.socket;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import app.stats.FrameSink;
import app.stats.MetricType;

/**
 * The stats WebSocket server: each playback metric of a session's stream goes to every connected client as a JSON
 * text, e.g. {"session":"AirplayTX-10.0.0.2","stream":"video","metric":"RenderFps","value":30}.
 */
public class StatsWebSocketServer extends WebSocketServer {
    public StatsWebSocketServer(InetSocketAddress address) {
        super(address);
    }

    public void reportMetric(FrameSink stream, MetricType metric, int value) {
        broadcast("{\"session\":\"" + stream.label + "\",\"stream\":\"" + stream.name + "\",\"metric\":\"" + metric
                + "\",\"value\":" + value + "}");
    }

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
