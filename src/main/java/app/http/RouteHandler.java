/*
 * Callback contract for a route: it receives the incoming server request together with the
 * response to fill in.
 */
package app.http;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

public interface RouteHandler
{
    public void handle(AsyncHttpServerRequest msg, AsyncHttpServerResponse packet);
}
