/*
 * Secure WebSocket server that receives JSON-RPC text messages and passes each to an
 * AirControlJsonRpcAdaptor built from the given handler. When the adaptor's future completes, the
 * response goes back on the connection the request came from. Messages that yield no future get no
 * reply. broadcastNotification pushes a JSON-RPC notification to every connected client. Open,
 * close, error and start events are only logged.
 */
package com.teltetix.mirrorbros.aircontrol;

import java.util.concurrent.CompletableFuture;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import app.support.ConsumerFunctionAdapter;

import app.stats.socket.SecureWebSocketServer;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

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
        // Java requires the super call to come first, so checkParameters runs inside its argument
        // list to check cert, key and handler before the parent constructor uses them.
        super(address, checkParameters(cert, key, handler), key);
        this.jsonRpcAdaptor = new AirControlJsonRpcAdaptor(handler);
    }

    // The parameter checks that must run before super(...); returns cert for it.
    private static String checkParameters(String cert, String key, AirControlHandler handler) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(handler, "handler");
        return cert;
    }

    public final void broadcastNotification(String method, Map params) {
        Intrinsics.checkNotNullParameter(method, "method");
        Gson gson = new Gson();
        // The map has no id, which makes it a JSON-RPC notification: method "Protocol" gives
        // {"method":"Protocol","jsonrpc":"2.0","params":{...}}, with keys in this insertion order.
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair("method", method);
        pairs[1] = new Pair("jsonrpc", "2.0");
        pairs[2] = new Pair("params", params);
        // broadcast sends the same text to every open connection.
        broadcast(gson.toJson(MapsKt.mapOf(pairs)));
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Intrinsics.checkNotNullParameter(conn, "conn");
        // getRemoteSocketAddress can return null, and then address and port are printed as null.
        Log.d(TAG, "onClose: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null) + ", code: " + code + ", reason: " + reason + ", remote: " + remote);
    }

    @Override // org.java_websocket.WebSocketListener
    public final void onError(WebSocket webSocket, Exception error) {
        String str = TAG;
        StringBuilder sb = new StringBuilder("onError: : ");
        // Here the socket itself may also be null, so both it and its address are checked before
        // use.
        sb.append(webSocket != null && webSocket.getRemoteSocketAddress() != null ? webSocket.getRemoteSocketAddress().getAddress() : null);
        sb.append(':');
        sb.append(webSocket != null && webSocket.getRemoteSocketAddress() != null ? Integer.valueOf(webSocket.getRemoteSocketAddress().getPort()) : null);
        Log.e(str, sb.toString(), error);
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onMessage(WebSocket conn, String message) {
        try {
            Intrinsics.checkNotNullParameter(conn, "conn");
            Intrinsics.checkNotNullParameter(message, "message");
            Log.d(TAG, "onMessage: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null) + ", message: " + message);
            AirControlJsonRpcAdaptor airControlJsonRpcAdaptor = this.jsonRpcAdaptor;
            // Text that is not valid JSON-RPC throws a checked JSONRPC2ParseException, which the
            // catch below handles.
            JSONRPC2Message parsedMessage = JSONRPC2Message.parse(message);
            Intrinsics.checkNotNull(parsedMessage);
            CompletableFuture result = airControlJsonRpcAdaptor.dispatch(parsedMessage);
            // Only requests return a future; notifications and other messages produce no reply.
            if (result != null) {
                AirControlWebSocketServer$onMessage$1 onResponse =
                        new AirControlWebSocketServer$onMessage$1(conn);
                // The reply is sent when the future completes, which can happen after onMessage
                // has returned.
                result.thenAccept(new ConsumerFunctionAdapter(2, onResponse));
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked parse exception, is rethrown unchanged to the
            // caller of onMessage, which cannot declare checked exceptions.
            throw rethrow(thrown);
        }
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onOpen(WebSocket conn, ClientHandshake handshake) {
        Intrinsics.checkNotNullParameter(conn, "conn");
        Log.d(TAG, "onOpen: " + (conn.getRemoteSocketAddress() != null ? conn.getRemoteSocketAddress().getAddress() : null) + ':' + (conn.getRemoteSocketAddress() != null ? Integer.valueOf(conn.getRemoteSocketAddress().getPort()) : null));
    }

    @Override // org.java_websocket.server.WebSocketServer
    public final void onStart() {
        Log.d(TAG, "onStart address: " + getAddress() + " port: " + getPort());
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast do nothing at runtime, so the original throwable is thrown
        // as it is. The RuntimeException return type lets callers write throw rethrow(t) to end
        // the branch.
        throw (T) thrown;
    }

    public static final class Companion {
    }
}
