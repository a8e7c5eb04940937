/*
 * Timer task that, on each run, reports the session's current media stream position to its state
 * listener. Nothing happens when either the media session or the listener is null.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import java.util.TimerTask;

import app.cast3.CastMediaSession;

public final class MediaTimerTask
extends TimerTask {
    public final CastSession owner;

    public MediaTimerTask(CastSession castSession) {
        this.owner = castSession;
    }

    @Override
    public final void run() {
        CastSession owner = this.owner;
        CastMediaSession mediaSession = owner.stream;
        if (mediaSession != null) {
            MediaPlayerApi.MediaPlayerStateListener stateListener = owner.stateListener;
            // Integer division truncates, so 12,999 ms is reported as 12.
            if (stateListener != null) {
                // Position is reported in milliseconds; the listener expects seconds.
                stateListener.mediaPlayerTimeDidChange(owner, mediaSession.getStreamPosition() / 1000L);
            }
        }
    }
}
