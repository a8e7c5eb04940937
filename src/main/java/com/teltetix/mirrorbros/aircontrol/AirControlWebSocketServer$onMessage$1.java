/*
 * Callback for one WebSocket connection. Once a JSON-RPC response is ready, it turns the response
 * into JSON text and sends it back over the connection captured when the callback was built.
 */
package com.teltetix.mirrorbros.aircontrol;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.java_websocket.WebSocket;

final class AirControlWebSocketServer$onMessage$1 extends Lambda implements Function1 {
    final WebSocket $conn;

    public AirControlWebSocketServer$onMessage$1(WebSocket webSocket) {
        super(1);
        this.$conn = webSocket;
    }

    @Override
    public final Object invoke(Object jSONRPC2Response) {
        JSONRPC2Response response = (JSONRPC2Response) jSONRPC2Response;
        this.$conn.send(response.toJSONString());
        return Unit.INSTANCE;
    }
}
