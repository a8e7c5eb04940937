package app.cast2;

import android.util.Log;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.TrackableApi;
import com.google.android.gms.common.api.Status;

import t4.j_2;
import t4.k_2;

public final class MediaLoadCallback implements k_2 {
    public final LoadState loadState;

    public MediaLoadCallback(LoadState loadState) {
        this.loadState = loadState;
    }

    @Override
    public void a(j_2 result) {
        // The result is always cast to p4.j_2; any other type throws ClassCastException.
        Status status = (((p4.j_2) result).getStatus());
        if(status.f()) {
            // On success the state becomes PLAYING before listeners hear about start and duration.
            MediaPlayerApi.State state = MediaPlayerApi.State.PLAYING;
            CastSession player = loadState.player;
            player.playerState = state;
            MediaPlayerApi.MediaPlayerStateListener stateListener2 = player.stateListener;
            if(stateListener2 != null) {
                stateListener2.mediaPlayerDidStart(player);
            }

            // The stream duration is reported in milliseconds.
            long streamDuration = (player.mediaSession.c()) / 1000;
            MediaPlayerApi.MediaPlayerStateListener stateListener3 = player.stateListener;
            if(stateListener3 != null) {
                stateListener3.mediaPlayerDurationIsReady(player, streamDuration);
            }
            TrackableApi tracker = player.tracker;
            if(tracker != null) {
                // The seconds are narrowed to int for the tracker.
                tracker.setMediaUsageDuration((int) streamDuration);
            }

        } else {
            int code = status.b;
            Log.e("MiteNorOverGoogleCast", "Media loaded media failed: code:" + code + ";" + status.toString());

            CastSession player2 = loadState.player;
            MediaPlayerApi.MediaPlayerStateListener stateListener = player2.stateListener;
            if(stateListener != null) {
                // The listener gets 1 and an empty message; the status code only reaches the log
                // and tracker.
                stateListener.mediaPlayerDidFailed(player2, 1, "");
            }
            TrackableApi tracker = player2.tracker;
            if(tracker != null) {
                tracker.setMediaUsageResultCode(String.valueOf(code), 1);
                // Failure tracking is committed at once with the code as a string.
                player2.tracker.commitMediaUsageTracking();
            }

            // Media is reset last, after listeners and tracking have seen the failure.
            player2.resetMedia(player2.mediaCallback);
        }
    }
}
