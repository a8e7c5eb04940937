package com.teltetix.mirrorbros.aircontrol;

import J6.t_2;

import N6.x_2;

import app.support.ConsumerFunctionAdapter;

import app.stats.socket.SecureWebSocketServer;

import android.util.Log;

import b7.h_2;

import com.google.gson.Gson;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;

import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.jetbrains.annotations.NotNull;

public class AirControlWebSocketServer extends SecureWebSocketServer {
    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private static final String TAG = "AirControlWebSocketServer";
    @NotNull
    private final AirControlJsonRpcAdaptor jsonRpcAdaptor;

    public AirControlWebSocketServer(InetSocketAddress address, String cert, String key, AirControlHandler handler) throws NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        h_2.e(cert, "cert");
        h_2.e(key, "key");
        h_2.e(handler, "handler");
        super(address, cert, key);
        this.jsonRpcAdaptor = new AirControlJsonRpcAdaptor(handler);
    }

    public final void broadcastNotification(String method, Map params) {
        h_2.e(method, "method");
        Gson gson = new Gson();
        M6.h_2[] pairs = new M6.h_2[3];
        pairs[0] = new M6.h_2("method", method);
        pairs[1] = new M6.h_2("jsonrpc", "2.0");
        pairs[2] = new M6.h_2("params", params);
        broadcast(gson.g(x_2.G(pairs)));
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onClose(WebSocket conn, int code, String reason, boolean remote) {
        h_2.e(conn, "conn");
        Log.d(TAG, "onClose: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null) + ", code: " + code + ", reason: " + reason + ", remote: " + remote);
    }

    @Override // org.java_websocket.WebSocketListener
    public final void onError(WebSocket webSocket, Exception error) {
        String str = TAG;
        StringBuilder sb = new StringBuilder("onError: : ");
        sb.append(webSocket != null && webSocket.getRemoteSocketAddress() != null ? webSocket.getRemoteSocketAddress().getAddress() : null);
        sb.append(':');
        sb.append(webSocket != null && webSocket.getRemoteSocketAddress() != null ? Integer.valueOf(webSocket.getRemoteSocketAddress().getPort()) : null);
        Log.e(str, sb.toString(), error);
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onMessage(WebSocket conn, String message) {
        try {
            h_2.e(conn, "conn");
            h_2.e(message, "message");
            Log.d(TAG, "onMessage: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null) + ", message: " + message);
            AirControlJsonRpcAdaptor airControlJsonRpcAdaptor = this.jsonRpcAdaptor;
            JSONRPC2Message parsedMessage = JSONRPC2Message.parse(message);
            h_2.b(parsedMessage);
            t_2 result = airControlJsonRpcAdaptor.dispatch(parsedMessage);
            if (result != null) {
                AirControlWebSocketServer$onMessage$1 onResponse =
                        new AirControlWebSocketServer$onMessage$1(conn);
                result.t(null, new ConsumerFunctionAdapter(2, onResponse));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onOpen(WebSocket conn, ClientHandshake handshake) {
        h_2.e(conn, "conn");
        Log.d(TAG, "onOpen: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null));
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onStart() {
        Log.d(TAG, "onStart address: " + getAddress() + " port: " + getPort());
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
    }
}
