/*
 * Handles one JSON-RPC request without blocking, returning a future of its outcome.
 */
package app.remotecontrol;

import java.util.concurrent.CompletableFuture;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

public interface RequestHandler2 {
    public abstract CompletableFuture handle(JSONRPC2Request request);
}
