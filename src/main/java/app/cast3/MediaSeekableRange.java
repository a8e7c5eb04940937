/*
 * Value object for a seekable time range with two flags. The constructor clamps negative start or
 * end values to 0, and both equality and hashing use all four fields.
 */
package app.cast3;

import java.util.Arrays;

import logging.ApprovalState;

public final class MediaSeekableRange {
    public static final ApprovalState LOG;
    public final long start;
    public final long end;
    public final boolean seekable;
    public final boolean movingSeekable;

    static {
        LOG = new ApprovalState("MediaSeekableRange");
    }

    public MediaSeekableRange(long start, long end, boolean seekable, boolean movingSeekable) {
        // Example: a start of -5 becomes 0 and a start of 30 stays 30; end is never checked
        // against start.
        this.start = Math.max(start, 0L);
        this.end = Math.max(end, 0L);
        this.seekable = seekable;
        this.movingSeekable = movingSeekable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaSeekableRange)) {
            return false;
        }
        final MediaSeekableRange mediaSeekableRange = (MediaSeekableRange)o;
        return this.start == mediaSeekableRange.start && this.end == mediaSeekableRange.end && this.seekable == mediaSeekableRange.seekable && this.movingSeekable == mediaSeekableRange.movingSeekable;
    }

    @Override
    public final int hashCode() {
        // Boxes the same four fields that equals compares, so equal ranges hash alike.
        return Arrays.hashCode(new Object[] {this.start, this.end, this.seekable, this.movingSeekable});
    }
}
