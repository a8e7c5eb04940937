package app.remotecontrol;

import app.async.Observable;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

public interface RequestHandler2 {
    /**
     * Produces the asynchronous outcome of one request routed here by its method name.
     */
    public abstract Observable handle(JSONRPC2Request request);
}
