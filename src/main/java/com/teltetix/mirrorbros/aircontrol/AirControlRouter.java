/*
 * Routes JSON-RPC 2.0 requests to asynchronous work. Each router is bound to one route number and
 * one handler when it is built. Each call to handle wraps the request and that handler in an
 * AirControlRpcCall and schedules it with CompletableFuture.supplyAsync. The caller gets a future
 * back at once, and the handler work runs asynchronously.
 */
package com.teltetix.mirrorbros.aircontrol;

import app.remotecontrol.RequestHandler2;

import java.util.concurrent.CompletableFuture;

import kotlin.jvm.internal.Intrinsics;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import org.jetbrains.annotations.NotNull;

public final class AirControlRouter implements RequestHandler2 {

    /**
     * Chooses the switch branch in handle and is fixed for the life of the router. Values 0
     * through 14 have their own branch, and every other value, negatives included, falls to the
     * default.
     */
    public final int routeId;

    /**
     * Passed unchanged into every task this router creates, so state inside it is shared by tasks
     * that can run at the same time.
     */
    @NotNull
    public final AirControlHandler handler;

    /**
     * Takes the handler first and the route number second.
     */
    public AirControlRouter(AirControlHandler airControlHandler, int routeId) {
        this.routeId = routeId;
        this.handler = airControlHandler;
    }

    // Each route wraps the request and handler in a task with its own task id and argument order.
    @Override
    @NotNull
    public final CompletableFuture handle(@NotNull JSONRPC2Request request) {
        // Route numbers do not equal task ids. For example, route 0 runs task 13, route 1 runs
        // task 7, and route 14 runs task 10. Across the fifteen cases and the default, each id
        // from 0 to 15 appears exactly once.
        switch (this.routeId) {
            case 0: {
                AirControlHandler handler = this.handler;
                // Throws from handle itself, before any task is scheduled, if the handler field is
                // null.
                Intrinsics.checkNotNullParameter(handler, "$handler");
                // With no executor argument, supplyAsync runs the call on the common fork-join
                // pool. The future completes with what the call returns, or completes
                // exceptionally with what it throws.
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 13));
            }
            case 1: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 7));
            }
            case 2: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 12));
            }
            case 3: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 5));
            }
            case 4: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 14));
            }
            case 5: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 6));
            }
            case 6: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 0));
            }
            case 7: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 2));
            }
            case 8: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 4));
            }
            case 9: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 9));
            }
            case 10: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(handler, request, 11));
            }
            case 11: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 8));
            }
            case 12: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 1));
            }
            case 13: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 15));
            }
            case 14: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 10));
            }
            // Taken for any route outside 0..14. Both 15 and -1, for example, run task 3 with the
            // request passed first.
            default: {
                AirControlHandler handler = this.handler;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                return CompletableFuture.supplyAsync(new AirControlRpcCall(request, handler, 3));
            }
        }
    }
}
