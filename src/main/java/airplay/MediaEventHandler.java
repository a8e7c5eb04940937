/*
 * Event router subclass whose request hook returns false for every request, whatever its path.
 */
package airplay;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import config.AppConstants;

public final class MediaEventHandler extends EventRouter {
    @Override
    protected final boolean onRequest(AsyncHttpServerRequest protocolMessage, AsyncHttpServerResponse response) {
        String str = protocolMessage.getPath();
        int value = AppConstants.CONSTANT_VALUE;
        return false;
    }
}
