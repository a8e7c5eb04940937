package messaging;

import media.TimestampProvider;

/**
 * Timestamp providers picked by kind. Kind 16 moves a sender's frame timestamps (nanoseconds)
 * onto the local System.nanoTime() clock: the first timestamp is matched to the base set by
 * setTimestampBase, and later ones keep their distance from it. A frame without a timestamp gets
 * the current time.
 */
public final class MessageTask implements TimestampProvider {
    public final int kind;
    private long baseNanos = System.nanoTime();
    private Long firstTimestamp;

    public MessageTask(int kind) {
        this.kind = kind;
    }

    @Override
    public long provideTimestamp(Long timestamp, Integer frameRate) {
        if (timestamp == null) {
            return System.nanoTime();
        }
        if (this.firstTimestamp == null) {
            this.firstTimestamp = timestamp;
        }
        return this.baseNanos + (timestamp - this.firstTimestamp);
    }

    @Override
    public void setTimestampBase(long localNanos) {
        this.baseNanos = localNanos;
        this.firstTimestamp = null;
    }
}
