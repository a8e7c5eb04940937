/*
 * Immutable result of PlaybackThrottle.computeOffset: how far a timestamp has advanced since the
 * last sync, and how far ahead of the clock it is, negative when late. Equality compares both
 * fields. hashCode multiplies the first field's hash by 31 and adds the second's, so equal offsets
 * hash alike.
 */
package media;

public final class TimeOffset {
    public final long presentationTimeSinceLastSyncNanos;
    public final long distanceFromNowNanos;

    public TimeOffset(long presentationTimeSinceLastSyncNanos,
                      long distanceFromNowNanos) {
        this.presentationTimeSinceLastSyncNanos = presentationTimeSinceLastSyncNanos;
        this.distanceFromNowNanos = distanceFromNowNanos;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimeOffset)) {
            return false;
        } else {
            TimeOffset temp = (TimeOffset) other;
            if (this.presentationTimeSinceLastSyncNanos != temp.presentationTimeSinceLastSyncNanos) {
                return false;
            } else {
                return this.distanceFromNowNanos == temp.distanceFromNowNanos;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.presentationTimeSinceLastSyncNanos);
        return result * 31 + Long.hashCode(this.distanceFromNowNanos);
    }

    @Override
    public String toString() {
        return "TimeOffset(presentationTimeSinceLastSyncNano=" + this.presentationTimeSinceLastSyncNanos + ", distanceFromNowNano=" + this.distanceFromNowNanos + ")";
    }
}
