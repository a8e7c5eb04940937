/*
 * Immutable value of four nullable integers (last, mean, min and max) with value-based equality.
 * equals compares each field null-safely through Intrinsics.areEqual, and hashCode combines their
 * hashes with multiplier 31, counting null as 0, so equal objects hash alike.
 */
package app.stats;

import kotlin.jvm.internal.Intrinsics;

public final class AggregatedStats {
    public final Integer last;
    public final Integer max;
    public final Integer mean;
    public final Integer min;

    /**
     * Parameters come in the order last, mean, min, max, unlike the field declarations.
     */
    public AggregatedStats(Integer last, Integer mean, Integer min, Integer max) {
        this.last = last;
        this.mean = mean;
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AggregatedStats)) {
            return false;
        }
        AggregatedStats other = (AggregatedStats) object;
        if (!Intrinsics.areEqual(this.last, other.last)) {
            return false;
        } else if (!Intrinsics.areEqual(this.mean, other.mean)) {
            return false;
        } else {
            if (!Intrinsics.areEqual(this.min, other.min)) {
                return false;
            } else if (!Intrinsics.areEqual(this.max, other.max)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int maxHash = 0;
        int lastHash = this.last == null ? 0 : this.last.hashCode();
        int meanHash = this.mean == null ? 0 : this.mean.hashCode();
        int minHash = this.min == null ? 0 : this.min.hashCode();
        if (this.max != null) {
            maxHash = this.max.hashCode();
        }
        // Fields enter in the same order equals checks them; for last=1, mean=2, min=3, max=4 the
        // result is ((1*31+2)*31+3)*31+4 = 31810.
        return ((lastHash * 0x1F + meanHash) * 0x1F + minHash) * 0x1F + maxHash;
    }

    @Override
    public final String toString() {
        return "AggregatedStats(last=" + this.last + ", mean=" + this.mean + ", min=" + this.min + ", max=" + this.max + ')';
    }
}
