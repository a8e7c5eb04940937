/*
 * Contract for a player driven by casting commands. It takes a playlist with a starting index,
 * moves through it with next and previous, controls play, pause, stop, volume and mute, and
 * reports now-playing data through a settable NowPlayingListener.
 */
package com.teltetix.mirrorbros.youtube_cast;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface YouTubePlayer {
    boolean getHasNext();

    boolean getHasPrevious();

    @NotNull
    String getId();

    @Nullable
    NowPlaying getNowPlaying();

    float getVolume();

    @Nullable
    NowPlayingListener getYouTubeTxDelegate();

    boolean isMuted();

    void next();

    void pause();

    void play();

    void previous();

    void setPlaylist(@NotNull List<String> playlist, int index);

    void setVolume(float volume);

    void setYouTubeTxDelegate(@Nullable NowPlayingListener delegate);

    void stop();

    void updatePlaylist(@Nullable List<String> playlist);
}
