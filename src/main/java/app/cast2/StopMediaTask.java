/*
 * Stops playback on a cast session. With no media stream or an already stopped player it updates
 * local state directly. Otherwise it sends a STOP media request whose callback does the same
 * bookkeeping.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import app.cast3.CastMediaSession;
import org.json.JSONObject;


public final class StopMediaTask implements Runnable {
    public final CastSession player;

    public StopMediaTask(CastSession player) {
        this.player = player;
    }

    @Override
    public void run() {
        CastMediaSession mediaSession = player.stream;
        if(mediaSession == null || player.playerState == MediaPlayerApi.State.STOPPED) {
            // Nothing is playing, so no remote stop is needed.
            player.mediaLoaded = false;
            player.playerState = MediaPlayerApi.State.STOPPED;
            CastSession.runAfterStop(player, this);
            return;
        }

        // The task passes itself as the callback's follow-up, so both paths hand the same runnable
        // to runAfterStop.
        player.sendMediaRequest("STOP", new JSONObject(), new StopMediaCallback(this, this));
    }
}
