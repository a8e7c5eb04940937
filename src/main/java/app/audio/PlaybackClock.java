package app.audio;

import app.clock.Clock;
import media.PacketDecoder;

/**
 * A clock that reads a player's playback position, so pacing and lateness follow that player.
 */
public final class PlaybackClock implements Clock {
    public final PacketDecoder player;

    public PlaybackClock(PacketDecoder player) {
        this.player = player;
    }

    @Override
    public long nanoTime() {
        return this.player.getPlaybackPositionNanos();
    }
}
