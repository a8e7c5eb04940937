/*
 * Finishes the stop request that ControlTask sends. On success it sets the controller state to -1
 * and stops the captured media server. It then records usage, tells the player and its listener
 * that playback stopped with cause USER, and clears the session. On failure it hands the error to
 * handleError instead. Both paths then wake the thread blocked in ControlTask and call
 * completeStop with onFinished.
 */
package airplay;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import com.koushikdutta.async.http.AsyncHttpRequest;

import fi.iki.elonen.NanoHTTPD;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpClient;

import config.AppConstants;
import airplay.api.AirPlayMediaPlayerApi;
import airplay.api.PlayerCallbackHolder;
import mediaserver.MediaSourceBase;

public final class StopCallback extends AsyncHttpClient.StringCallback {
    public final ControlTask owner;
    public final Runnable onFinished;
    /**
     * Media source captured before the controller's field was cleared; it may be null.
     */
    public final MediaSourceBase resource;
    /**
     * Also the monitor the sending thread waits on, so the notifyAll calls here must use this same
     * object.
     */
    public final AsyncHttpPost request;

    public StopCallback(ControlTask owner, Runnable onFinished, MediaSourceBase resource, AsyncHttpPost request) {
        this.owner = owner;
        this.onFinished = onFinished;
        this.resource = resource;
        this.request = request;
    }

    @Override
    public final void onCompleted(Exception exception, AsyncHttpResponse object, String object2) {
        int value;
        AsyncHttpResponse connection = object;
        String str = (String) object2;
        if (exception != null) {
            exception.printStackTrace();
            owner.controller.handleError(exception);
            // On failure the waiting thread is woken as well.
            synchronized (this.request) {
                this.request.notifyAll();
            }
            AirPlayController.completeStop(owner.controller, this.onFinished);
        } else {
            owner.controller.state = -1;
            AsyncHttpRequest request = connection.getRequest();
            String requestSummary = request.toString();
            requestSummary.toString();
            value = AppConstants.CONSTANT_VALUE;
            // The media source is a NanoHTTPD server, so stopping it ends its serving; a null
            // source is skipped.
            NanoHTTPD resource = this.resource;
            if (resource != null) {
                resource.stop();
            }
            PlayerRef playerRef = owner.controller.playerRef;
            if (playerRef != null) {
                MediaPlayerApi.Cause cause = MediaPlayerApi.Cause.USER;
                AirPlayMediaPlayerApi player = ((PlayerCallbackHolder) playerRef).player;
                // Usage tracking is committed before the state becomes STOPPED and before the
                // listener hears of it.
                player.commitMediaUsageTracking();
                player.state = MediaPlayerApi.State.STOPPED;
                MediaPlayerApi.MediaPlayerStateListener listener = player.stateListener;
                if (listener != null) {
                    listener.mediaPlayerDidStop(player, cause);
                }
            }
            // The session is cleared before the waiting thread is woken, so that thread finds it
            // already gone.
            owner.controller.clearSession();
            // Wake the thread waiting for the stop response.
            synchronized (this.request) {
                this.request.notifyAll();
            }
            AirPlayController.completeStop(owner.controller, this.onFinished);
            return;
        }
    }
}
