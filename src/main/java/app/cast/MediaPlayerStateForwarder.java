/*
 * Relays player state events to a wrapped listener, reporting the MiteNorMediaPlayer given at
 * construction as the source in place of the MediaPlayerApi instance that raised each event.
 * Callbacks are forwarded at once with their other arguments unchanged, apart from failures.
 */
package app.cast;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

// Forwards player state events, reporting the wrapping player as the source.
public final class MediaPlayerStateForwarder implements MediaPlayerApi.MediaPlayerStateListener {
    public final MiteNorMediaPlayer player;
    public final MediaPlayerApi.MediaPlayerStateListener listener;

    public MediaPlayerStateForwarder(MiteNorMediaPlayer player, MediaPlayerApi.MediaPlayerStateListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void mediaPlayerDidFailed(MediaPlayerApi mediaPlayerApi, int i, String s) {
        // The error code passes through, but the original message text is replaced with an empty
        // string.
        listener.mediaPlayerDidFailed(player, i, "");
    }

    @Override
    public void mediaPlayerDidStart(MediaPlayerApi mediaPlayerApi) {
        listener.mediaPlayerDidStart(player);
    }

    @Override
    public void mediaPlayerDidStop(MediaPlayerApi mediaPlayerApi, MediaPlayerApi.Cause cause) {
        listener.mediaPlayerDidStop(player, cause);
    }

    @Override
    public void mediaPlayerDurationIsReady(MediaPlayerApi mediaPlayerApi, long l) {
        listener.mediaPlayerDurationIsReady(player, l);
    }

    @Override
    public void mediaPlayerTimeDidChange(MediaPlayerApi mediaPlayerApi, long l) {
        listener.mediaPlayerTimeDidChange(player, l);
    }
}
