/*
 * Event router that returns false for every request and parses any body it cannot otherwise
 * classify as a binary property list.
 */
package airplay;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import app.media.format.BinaryPlistFormat;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import config.AppConstants;

public final class MediaStatusHandler extends EventRouter {
    @Override
    protected final boolean onRequest(AsyncHttpServerRequest protocolMessage, AsyncHttpServerResponse response) {
        String str = protocolMessage.getPath();
        int value = AppConstants.CONSTANT_VALUE;
        return false;
    }

    @Override
    protected final AsyncHttpRequestBody onUnknownBody(Headers headers) {
        // Builds a fresh format object for each body, whatever the headers say; 8 is passed
        // unchanged.
        return new BinaryPlistFormat(8);
    }
}
