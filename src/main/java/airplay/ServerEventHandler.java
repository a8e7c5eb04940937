package airplay;

import airplay.api.AirPlayMediaPlayerApi;
import airplay.api.PlayerCallbackHolder;

import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;

/**
 * POST /event on the reverse event channel: the receiver tells of its video's state (a property list with
 * "category" video and "state" playing, paused, loading or stopped). A stop the receiver made itself ends the
 * player's session with cause REMOTE (one the sender asked for is told by the answer to its stop, as USER); each
 * event is answered 200.
 */
public final class ServerEventHandler implements HttpServerRequestCallback {
    public final AirPlayController controller;

    public ServerEventHandler(AirPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        Object body = request.getBody() == null ? null : request.getBody().get();
        String state = null;
        try {
            NSObject event = body instanceof String ? PropertyListParser.parse(((String) body).getBytes()) : null;
            if (event instanceof NSDictionary && ((NSDictionary) event).containsKey("state")) {
                state = ((NSDictionary) event).get("state").toJavaObject().toString();
            }
        } catch (Exception e) {
            Log.w("AirPlayClient", "event", e);
        }
        Log.i("AirPlayClient", "event: " + state);
        PlayerRef playerRef = controller.playerRef;
        // While the sender plays (playingVideo: its own stop() clears it first), a stop is the receiver's own.
        if ("stopped".equals(state) && playerRef != null && controller.playingVideo) {
            AirPlayMediaPlayerApi player = ((PlayerCallbackHolder) playerRef).player;
            controller.clearSession();
            player.state = MediaPlayerApi.State.STOPPED;
            if (player.stateListener != null) {
                player.stateListener.mediaPlayerDidStop(player, MediaPlayerApi.Cause.REMOTE);
            }
        }
        response.code(200);
        response.end();
    }
}
