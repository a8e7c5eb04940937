package app.cast2;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import app.cast3.k_2;
import app.cast3.p_2;

import u4.u_2;

public final class StopMediaTask implements Runnable {
    public final CastSession player;

    public StopMediaTask(CastSession player) {
        this.player = player;
    }

    @Override
    public void run() {
        k_2 mediaSession = player.mediaSession;
        // A missing session or an already stopped state skips the remote call.
        if(mediaSession == null || player.playerState == MediaPlayerApi.State.STOPPED) {
            // Nothing is playing, so no remote stop is needed.
            player.mediaLoaded = false;
            player.playerState = MediaPlayerApi.State.STOPPED;
            CastSession.runAfterStop(player, this);
            return;
        }

        u_2 apiClient = player.apiClient;
        // The same task serves as onStopped, so runAfterStop gets this task on both paths.
        apiClient.d(new p_2(mediaSession, apiClient, 1)).K(new StopMediaCallback(this, this));
    }
}
