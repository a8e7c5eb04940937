package airplay;

import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;

/**
 * Logs the reply to a request whose answer changes nothing (kind 1: /server-info, the receiver's property list).
 */
public final class SimpleCallback extends AsyncHttpClient.StringCallback {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCompleted(Exception error, AsyncHttpResponse response, String body) {
        if (error != null) {
            Log.w("AirPlayClient", "server-info", error);
        } else {
            Log.i("AirPlayClient", "server-info: " + body);
        }
    }
}
