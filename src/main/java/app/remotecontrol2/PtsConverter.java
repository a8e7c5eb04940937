package app.remotecontrol2;

import media.TimestampProvider;

/**
 * Gives each received Wi-Fi display video frame its presentation time (System.nanoTime() units)
 * through a TimestampProvider: timing.FrameRateTimer when the sender sends no timestamps (frames
 * are spaced one frame apart), messaging.MessageTask otherwise (the sender's clock is moved onto
 * the local one). The provider's base is set at the first frame.
 */
public final class PtsConverter {
    public final TimestampProvider provider;
    private boolean started;

    public PtsConverter(TimestampProvider provider) {
        this.provider = provider;
    }

    /** nowNanos is the local arrival time, timestampNanos the sender's timestamp or null. */
    public final long convert(long nowNanos, Long timestampNanos, int fps) {
        if (!this.started) {
            this.started = true;
            this.provider.setTimestampBase(nowNanos);
        }
        return this.provider.provideTimestamp(timestampNanos, fps);
    }
}
