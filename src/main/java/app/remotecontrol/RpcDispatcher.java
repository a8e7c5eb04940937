/*
 * Keeps two method-name tables, one for request handlers and one for notification handlers; the
 * session fills and reads the notification table directly. dispatchRequest returns a future in
 * both branches. A known method runs its handler, with failures converted into error responses. An
 * unknown method gets a METHOD_NOT_FOUND response.
 */
package app.remotecontrol;

import java.util.concurrent.CompletableFuture;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.util.HashMap;

public final class RpcDispatcher {
    public final HashMap requestHandlers;

    public final HashMap notificationHandlers;

    public int nextId = 0;

    public RpcDispatcher() {
        super();

        requestHandlers = new HashMap<>();
        notificationHandlers = new HashMap<>();
    }

    public final String buildRequest(String method, HashMap params) {
        // nextId is post-incremented, so successive requests get IDs 0, 1, 2 and so on.
        return new JSONRPC2Request(method, params, nextId++).toString();
    }

    public final CompletableFuture dispatchRequest(JSONRPC2Request request) {
        CompletableFuture observable;

        String method = request.getMethod();
        if (requestHandlers.containsKey(method)) {
            observable = ((RequestHandler2) requestHandlers.get(method)).handle(request)
                .exceptionally(new RpcResultMapper(request, 0));
        } else {
            observable = CompletableFuture.supplyAsync(new RpcResultMapper(request, 1));
        }

        return observable;
    }

    public final void registerHandler(String method, RequestHandler2 handler) {
        // The first registration for a name wins, and later ones are ignored.
        if (!requestHandlers.containsKey(method)) {
            requestHandlers.put(method, handler);
        }
    }
}
