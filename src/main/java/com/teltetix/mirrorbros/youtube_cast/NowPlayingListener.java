/*
 * Callback interface for playback changes: the current item (which may be null), the playback
 * state, and whether previous and next items exist.
 */
package com.teltetix.mirrorbros.youtube_cast;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NowPlayingListener {
    void onNowPlayingChange(@Nullable NowPlaying nowPlaying);

    void onStateChange(@NotNull PlaybackState2 state);

    void onHasPreviousNextChanged(boolean hasPreviousNext, boolean hasNext);
}
