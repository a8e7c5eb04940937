/*
 * JSON-RPC handler registered for the single method name media.getMediaSource. For any other
 * method name, process returns null. For that name, it reads the named params and then throws
 * IllegalStateException, so process never returns a response object.
 */
package app.remote;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.server.MessageContext;
import com.thetransactioncompany.jsonrpc2.server.RequestHandler;

import config.AppConstants;

public final class MediaSourceHandler implements RequestHandler {
    public final ProjectorRemote remote;

    public MediaSourceHandler(ProjectorRemote remote) {
        this.remote = remote;
    }

    @Override
    public final String[] handledRequests() {
        return new String[]{"media.getMediaSource"};
    }

    @Override
    public final JSONRPC2Response process(JSONRPC2Request jsonrpc2Request, MessageContext messagecontext) {
        String method = jsonrpc2Request.getMethod();
        if (!method.equals("media.getMediaSource")) {
            jsonrpc2Request.getMethod();
            int logLevel = AppConstants.logLevel;
            return null;
        }
        System.currentTimeMillis();
        int logLevel = AppConstants.logLevel;
        jsonrpc2Request.getNamedParams();
        remote.getClass();
        throw new IllegalStateException("context should not be null");
    }
}
