/*
 * Maps JSON-RPC method names to AirControlRouter instances that share one AirControlHandler, and
 * sends each incoming message to the right place. Requests go through the RpcDispatcher and yield
 * a future of the response. Notifications go to a registered NotificationHandler and yield no
 * result, and any other message is only logged. Callers get null whenever there is nothing to
 * reply with and must check for it.
 */
package com.teltetix.mirrorbros.aircontrol;

import app.remotecontrol.RpcDispatcher;
import app.remotecontrol.NotificationHandler;

import java.util.concurrent.CompletableFuture;

import app.support.Logger;

import kotlin.jvm.internal.Intrinsics;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class AirControlJsonRpcAdaptor {
    @NotNull
    private final RpcDispatcher jsonRpcDispatcher;

    public AirControlJsonRpcAdaptor(AirControlHandler handler) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        // Each of the sixteen names below gets a router with a distinct number from 0 to 15 and
        // the same handler.
        this.jsonRpcDispatcher = new RpcDispatcher();
        this.jsonRpcDispatcher.registerHandler("getSettings", new AirControlRouter(handler, 0));
        this.jsonRpcDispatcher.registerHandler("setPlaybackThrottleEnabled", new AirControlRouter(handler, 13));
        this.jsonRpcDispatcher.registerHandler("getProtocolSettings", new AirControlRouter(handler, 14));
        this.jsonRpcDispatcher.registerHandler("setProtocolSettings", new AirControlRouter(handler, 15));
        this.jsonRpcDispatcher.registerHandler("getSystemInfo", new AirControlRouter(handler, 1));
        this.jsonRpcDispatcher.registerHandler("isProtocolActive", new AirControlRouter(handler, 2));
        this.jsonRpcDispatcher.registerHandler("activateProtocol", new AirControlRouter(handler, 3));
        this.jsonRpcDispatcher.registerHandler("deactivateProtocol", new AirControlRouter(handler, 4));
        this.jsonRpcDispatcher.registerHandler("startServersWhichHeavilyRelyOnNetwork", new AirControlRouter(handler, 5));
        this.jsonRpcDispatcher.registerHandler("stopServersWhichHeavilyRelyOnNetwork", new AirControlRouter(handler, 6));
        this.jsonRpcDispatcher.registerHandler("getQRCodeApiUrlStr", new AirControlRouter(handler, 7));
        this.jsonRpcDispatcher.registerHandler("getApiStageOption", new AirControlRouter(handler, 8));
        this.jsonRpcDispatcher.registerHandler("setApiStage", new AirControlRouter(handler, 9));
        this.jsonRpcDispatcher.registerHandler("getApiStage", new AirControlRouter(handler, 10));
        this.jsonRpcDispatcher.registerHandler("getProtocol", new AirControlRouter(handler, 11));
        this.jsonRpcDispatcher.registerHandler("getResolution", new AirControlRouter(handler, 12));
    }

    public final CompletableFuture dispatch(JSONRPC2Message jsonRpcMessage) {
        boolean isRequest = jsonRpcMessage instanceof JSONRPC2Request;
        if (isRequest) {
            // Requests are answered through the dispatcher, whose future later carries the
            // response.
            return this.jsonRpcDispatcher.dispatchRequest((JSONRPC2Request) jsonRpcMessage);
        }
        if (jsonRpcMessage instanceof JSONRPC2Notification) {
            JSONRPC2Notification notification = (JSONRPC2Notification) jsonRpcMessage;
            String method = notification.getMethod();
            HashMap notificationHandlers = this.jsonRpcDispatcher.notificationHandlers;
            // A notification for a method with no registered handler is ignored without logging.
            if (notificationHandlers.containsKey(method)) {
                ((NotificationHandler) notificationHandlers.get(method)).handle(notification);
            }
            // Notifications never produce a reply, so null is returned even after a handler runs.
            return null;
        }
        String str = "unhandled jsonRpcMessage " + jsonRpcMessage;
        // Other message kinds, such as JSON-RPC responses, are logged and yield null.
        Logger.log(str);
        return null;
    }
}
