/*
 * Handles the outcome of a media load request for a cast session. On success it marks the session
 * playing, tells the state listener playback started, and reports the duration to the listener and
 * the tracker. On failure it logs the status code, reports the failure to the listener and the
 * tracker, commits tracking and resets the session's media.
 */
package app.cast2;

import android.util.Log;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.TrackableApi;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public final class MediaLoadCallback implements ResultCallback<Result> {
    public final LoadState loadState;

    public MediaLoadCallback(LoadState loadState) {
        this.loadState = loadState;
    }

    @Override
    public void onResult(Result result) {
        Status status = result.getStatus();
        if(status.isSuccess()) {
            MediaPlayerApi.State state = MediaPlayerApi.State.PLAYING;
            CastSession player = loadState.player;
            // The state is set before the listener call, so mediaPlayerDidStart already sees
            // PLAYING.
            player.playerState = state;
            MediaPlayerApi.MediaPlayerStateListener stateListener2 = player.stateListener;
            if(stateListener2 != null) {
                stateListener2.mediaPlayerDidStart(player);
            }

            // The stream duration is reported in milliseconds.
            long streamDuration = (player.stream.getStreamDuration()) / 1000;
            // The listener field is read again here, so a listener swapped during
            // mediaPlayerDidStart is the one that receives the duration.
            MediaPlayerApi.MediaPlayerStateListener stateListener3 = player.stateListener;
            if(stateListener3 != null) {
                stateListener3.mediaPlayerDurationIsReady(player, streamDuration);
            }
            TrackableApi tracker = player.tracker;
            if(tracker != null) {
                // The duration is already in whole seconds (125000 ms becomes 125, with remainders
                // dropped) and is narrowed to int for the tracker.
                tracker.setMediaUsageDuration((int) streamDuration);
            }

        } else {
            int code = status.getStatusCode();
            Log.e("MiteNorOverGoogleCast", "Media loaded media failed: code:" + code + ";" + status.toString());

            CastSession player2 = loadState.player;
            MediaPlayerApi.MediaPlayerStateListener stateListener = player2.stateListener;
            if(stateListener != null) {
                // Every failed load passes failure code 1 with an empty message, whatever the
                // status code.
                stateListener.mediaPlayerDidFailed(player2, 1, "");
            }
            TrackableApi tracker = player2.tracker;
            if(tracker != null) {
                // The real status code goes to the tracker as a string before the usage record is
                // committed.
                tracker.setMediaUsageResultCode(String.valueOf(code), 1);
                player2.tracker.commitMediaUsageTracking();
            }

            // Media is reset only after the listener and the tracker have been told, using the
            // session's own media callback.
            player2.resetMedia(player2.mediaCallback);
        }
    }
}
