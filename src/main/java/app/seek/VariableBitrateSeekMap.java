/*
 * Seeks in a variable bitrate stream using a table of byte positions paired with millisecond
 * times, interpolating linearly between neighbouring entries in either direction. Duration falls
 * back to the last table time when the given one is the unset sentinel.
 */
package app.seek;

import android.util.Pair;

import app.session.AudioUtil;

import extractor.SeekPointPair;
import extractor.SeekPosition;

import time.TimeUnits;

public final class VariableBitrateSeekMap
        implements FrameSeeker {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesMs;

    public VariableBitrateSeekMap(
            long durationUs, long[] positions, long[] timesMs) {
        this.positions = positions;
        this.timesMs = timesMs;
        this.durationUs = durationUs == -9223372036854775807L ? TimeUnits.msToUs(timesMs[timesMs.length - 1]) : durationUs;
    }

    // Linearly interpolates value from the "from" table into the "to" table
    public static Pair interpolate(long value, long[] from, long[] to) {
        int index = AudioUtil.floorIndex(from, value, true);
        long fromFloor = from[index];
        long toFloor = to[index];
        int next = index + 1;
        if (next == from.length) {
            // Past the last entry the table's own pair is returned instead of value, so a seek
            // there reports the final table time.
            return Pair.create(fromFloor, toFloor);
        }
        long fromCeil = from[next];
        double ratio;
        if (fromCeil == fromFloor) {
            ratio = 0.0;
        } else {
            // Example: from {0, 1000}, to {100, 5100} and value 250 give ratio 0.25 and result 100
            // + 1250 = 1350; equal neighbours use ratio 0 to avoid dividing by zero.
            ratio = ((double) value - fromFloor) / (fromCeil - fromFloor);
        }
        long interpolated = (long) (ratio * (to[next] - toFloor)) + toFloor;
        return Pair.create(value, interpolated);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getTimeUs(long position) {
        Pair result = interpolate(position, this.positions, this.timesMs);
        return TimeUnits.msToUs((Long) result.second);
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        // The time is constrained to the duration and converted to milliseconds before looking up
        // a position, and both seek points are the same entry.
        Pair result = interpolate(TimeUnits.usToMs(AudioUtil.constrain(timeUs, 0L, this.durationUs)), this.timesMs, this.positions);
        long seekTimeUs = TimeUnits.msToUs((Long) result.first);
        long position = (Long) result.second;
        SeekPosition seekPoint = new SeekPosition(seekTimeUs, position);
        return new SeekPointPair(seekPoint, seekPoint);
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getDataEndPosition() {
        return -1L;
    }
}
