package airplay;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import com.koushikdutta.async.http.body.StringBody;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

/**
 * Serves the requests a receiver sends back over a reverse (PTTH) connection: the connection's socket is handed to
 * the server as an accepted one, and each route answers a method and path. A body of a type the server doesn't know
 * (a property list) is read as text.
 */
public class EventRouter extends AsyncHttpServer {
    public void addRoute(String method, String path, HttpServerRequestCallback callback) {
        addAction(method, path, callback);
    }

    @Override
    protected AsyncHttpRequestBody onUnknownBody(Headers headers) {
        return new StringBody();
    }
}
