/*
 * Supplies frame timestamps in System.nanoTime units: the first call reads the clock, and each
 * later call without a presentation time adds one frame period to the previous value.
 */
package timing;

import media.TimestampProvider;

import app.support.CompanionHolder;
import app.support.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class FrameRateTimer implements TimestampProvider {
    /**
     * Null until the first timestamp is produced or setTimestampBase runs; a call that passes a
     * presentation time needs it set, or checkNotNull throws.
     */
    public Long lastFrameNanos;

    @Override
    public long provideTimestamp(Long presentationTime, Integer frameRate) {
        int framesPerSecond;
        int effectiveRate;
        Long computedTimestamp;
        // A given presentation time is not used itself; the last stored value is returned
        // unchanged.
        if (presentationTime != null) {
            Long longValue = this.lastFrameNanos;
            Intrinsics.checkNotNull(longValue);
            return longValue.longValue();
        }
        Logger holder = CompanionHolder.Companion;
        holder.getClass();
        if (this.lastFrameNanos == null) {
            computedTimestamp = System.nanoTime();
        } else {
            if (frameRate != null) {
                framesPerSecond = frameRate.intValue();
            } else {
                framesPerSecond = 24;
            }
            // A null or zero rate falls back to 24 frames per second.
            if (framesPerSecond != 0) {
                effectiveRate = framesPerSecond;
            } else {
                effectiveRate = 24;
            }
            // Integer division: 30 fps gives 33333333 ns and 24 fps gives 41666666 ns, so the
            // remainder is dropped on every frame.
            long frameDurationNanos = 1000000000 / effectiveRate;
            Long longValue = this.lastFrameNanos;
            Intrinsics.checkNotNull(longValue);
            computedTimestamp = longValue.longValue() + frameDurationNanos;
        }
        this.lastFrameNanos = computedTimestamp;
        return computedTimestamp.longValue();
    }

    @Override
    public void setTimestampBase(long packetTimestamp) {
        // The packet timestamp is ignored; the next generated frame comes one period after this
        // clock reading.
        this.lastFrameNanos = System.nanoTime();
    }
}
