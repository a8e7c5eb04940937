package timing;

import android.media.AudioTrack;

/**
 * Media time of an AudioTrack's output: anchorNs (the pts of the first buffer) plus the time the
 * track has played plus every advance (audio that was skipped or a gap between timestamps).
 */
public final class MediaClock {
    public final AudioTrack audioTrack;
    public long anchorNs;
    public long advancedNs;

    public MediaClock(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public final long currentNs() {
        // The head position is an unsigned frame count.
        long playedFrames = this.audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL;
        long playedNs = playedFrames * 1000000000L / this.audioTrack.getSampleRate();
        return this.anchorNs + this.advancedNs + playedNs;
    }

    public final void advance(long durationNs) {
        this.advancedNs += durationNs;
    }
}
