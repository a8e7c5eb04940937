/*
 * NowPlayingListener that forwards now-playing, previous/next and state changes to
 * YouTubeCastReceiver as events. After a state event, it also advances the session to the next
 * item when the reported state is STOPPED and a next item exists.
 */
package com.teltetix.mirrorbros.youtube_cast;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.layout2.HostControlDecorator;

public final class YouTubeTxDelegateImpl implements NowPlayingListener {
    @Override
    public void onHasPreviousNextChanged(boolean hasPrevious, boolean hasNext) {
        YouTubeCastReceiver.INSTANCE.sendHasPreviousNextChangedEvent(hasPrevious, hasNext);
    }

    @Override
    public void onNowPlayingChange(@Nullable NowPlaying nowPlaying) {
        YouTubeCastReceiver.INSTANCE.sendNowPlayingEvent(nowPlaying);
    }

    public final void playNextIfNeeded(@NotNull PlayerState playbackState) {
        if (playbackState == PlayerState.STOPPED) {
            HostControlDecorator hostControlDecorator = YouTubeCastReceiver.hostControlSession;
            if (hostControlDecorator != null) {
                // The decorator's session is cast to YouTubeCastSession; any other session type
                // throws ClassCastException.
                YouTubeCastSession youTubeCastSession = (YouTubeCastSession) hostControlDecorator.session;
                if (youTubeCastSession.getHasNext()) {
                    youTubeCastSession.next();
                }
            }
        }
    }

    @Override
    public void onStateChange(@NotNull PlaybackState2 playbackState2) {
        // The event is sent before advancing, so the stopped state is reported before next() runs.
        YouTubeCastReceiver.INSTANCE.sendEvent("onStateChange", playbackState2.toMap());
        playNextIfNeeded(playbackState2.getState());
    }
}
