package com.teltetix.mirrorbros.aircontrol;

import M6.n_2;

import a7.c_2;

import b7.i;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.java_websocket.WebSocket;

final class AirControlWebSocketServer$onMessage$1 extends i implements c_2 {
    final WebSocket $conn;

    public AirControlWebSocketServer$onMessage$1(WebSocket webSocket) {
        super(1);
        this.$conn = webSocket;
    }

    @Override
    public final Object invoke(Object jSONRPC2Response) {
        JSONRPC2Response response = (JSONRPC2Response) jSONRPC2Response;
        this.$conn.send(response.toJSONString());
        return n_2.a;
    }
}
