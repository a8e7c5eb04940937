/*
 * Collects integer samples and, whenever the size interval timer reports elapsed, reduces them to
 * one primary statistic chosen by mode: rounded mean (0), first sample floored at zero (1), or
 * rounded per-second rate over the window (any other). addSample triggers that flush before
 * adding. flushStats applies the optional transform, folds the result into the accumulator's
 * running last, mean, min and max, stores them in lastStats and passes the primary value to the
 * listener. The accumulator is reset when the 5000 timer elapses, and the samples list doubles as
 * the lock for its own contents.
 */
package app.stats;

import app.clock.SystemClock2;

import kotlin.jvm.functions.Function1;

import timing.IntervalTimer;

import java.util.ArrayList;
import java.util.Iterator;

// Aggregates samples and periodically flushes aggregated statistics to a listener.
public final class StatsAggregator {
    public final ArrayList samples;
    public final TsSampleQueue accumulator;
    public final IntervalTimer sizeLimiter;
    public final IntervalTimer timeLimiter;
    public StatsListener listener;
    public AggregatedStats lastStats;
    public final int windowSize;
    public final Function1 transform;
    /**
     * Left at 0 by the two-argument constructor; the Function1-only constructor uses 2 and the
     * no-argument one uses 1, both with a 1000 window.
     */
    public int mode;

    public StatsAggregator(int samplesInWindow, Function1 preTransform) {
        SystemClock2 clock = SystemClock2.INSTANCE;
        this.windowSize = samplesInWindow;
        this.transform = preTransform;
        this.samples = new ArrayList();
        this.timeLimiter = new IntervalTimer(clock, 5000);
        this.accumulator = new TsSampleQueue(0);
        this.sizeLimiter = new IntervalTimer(clock, samplesInWindow);
    }

    public StatsAggregator(int samplesInWindow, int mode, Function1 preTransform) {
        this(samplesInWindow, preTransform);
        this.mode = mode;
    }

    public StatsAggregator(Function1 preTransform) {
        this(1000, preTransform);
        this.mode = 2;
    }

    public StatsAggregator() {
        this(1000, null);
        this.mode = 1;
    }

    // Retrieves the first sample value, never negative; 0 when there are no samples
    private final Integer peekFirst(int windowMs) {
        Integer first;
        synchronized (this.samples) {
            Iterator iterator = this.samples.iterator();
            if (!iterator.hasNext()) {
                return 0;
            }
            int value = ((Number) iterator.next()).intValue();
            first = value < 0 ? Integer.valueOf(0) : Integer.valueOf(value);
        }
        return first;
    }

    public final void addSample(int sample) {
        // Flushing first means the new sample belongs to the next window, not the one just
        // reduced.
        this.flushStats();
        synchronized (this.samples) {
            this.samples.add(Integer.valueOf(sample));
        }
    }

    public final Integer computeStat(int windowMs) {
        switch (this.mode) {
            case 0: {
                // Average of the samples, rounded
                double sum;
                synchronized (this.samples) {
                    int total = 0;
                    for (Object obj : this.samples) {
                        total += Number.class.cast(obj).intValue();
                    }
                    sum = total;
                }
                int count;
                synchronized (this.samples) {
                    count = this.samples.size();
                }
                // Adding half the count rounds halves up, so samples 3 and 4 give (7 + 1) / 2 = 4;
                // with no samples 0.0 / 0 is NaN, which casts to 0.
                double rounded = sum + count / 2;
                int divisor;
                synchronized (this.samples) {
                    divisor = this.samples.size();
                }
                return (int) (rounded / divisor);
            }
            case 1:
                return this.peekFirst(windowMs);
            default: {
                // Sum of the samples per second over the window, rounded
                double sum;
                synchronized (this.samples) {
                    int total = 0;
                    for (Object value : this.samples) {
                        total += Number.class.cast(value).intValue();
                    }
                    sum = total;
                }
                // For a 2000 window with samples summing to 3: (3000 + 1000) / 2000 = 2, rounding
                // 1.5 up.
                return (int) ((sum * 1000 + windowMs / 2) / windowMs);
            }
        }
    }

    public final void flushStats() {
        if (!this.sizeLimiter.checkElapsed()) {
            return;
        }
        Integer primaryStat;
        int consumed;
        // The stat's reads and the samples cleared below are of the same samples.
        synchronized (this.samples) {
            // windowSize serves as windowMs, the rate window in the default mode.
            primaryStat = this.computeStat(this.windowSize);
            consumed = this.samples.size();
        }
        Function1 transform = this.transform;
        if (transform != null) {
            primaryStat = ((Number) transform.invoke(primaryStat)).intValue();
        }
        TsSampleQueue accumulator = this.accumulator;
        int value = primaryStat;
        synchronized (accumulator) {
            ((ArrayList) accumulator.values).add(primaryStat);
            accumulator.timestamps = primaryStat;
            // head and size act as min and max here; their MAX_VALUE and MIN_VALUE starting points
            // let the first value set both.
            accumulator.head = Math.min(accumulator.head, value);
            accumulator.size = Math.max(accumulator.size, value);
        }
        AggregatedStats aggregated;
        synchronized (accumulator) {
            int count = ((ArrayList) accumulator.values).size();
            if (count > 0) {
                ArrayList values = (ArrayList) accumulator.values;
                int sum = 0;
                for (Object obj : values) {
                    sum += Number.class.cast(obj).intValue();
                }
                sum = sum + (count / 2);
                // Rounded mean of all values since the last reset, so 10 and 11 give (21 + 1) / 2
                // = 11.
                sum = sum / count;  // Round
                aggregated = new AggregatedStats((Integer) accumulator.timestamps, sum, accumulator.head, accumulator.size);
            } else {
                aggregated = null;
            }
        }
        if (aggregated != null) {
            this.lastStats = aggregated;
        }
        StatsListener localListener = this.listener;
        if (localListener != null) {
            // The listener gets the transformed primary value, not the aggregate.
            localListener.onValue(primaryStat);
        }
        // Statistics thus cover everything flushed since the time limiter last elapsed.
        if (this.timeLimiter.checkElapsed()) {
            synchronized (accumulator) {
                accumulator.head = Integer.MAX_VALUE;
                accumulator.size = Integer.MIN_VALUE;
                ((ArrayList) accumulator.values).clear();
            }
        }
        // Reached on every flush that passed the size check, so each window starts with only the
        // samples not yet counted.
        synchronized (this.samples) {
            // Math.min keeps the cleared range inside the list if it now holds fewer than consumed
            // entries.
            this.samples.subList(0, Math.min(consumed, this.samples.size())).clear();
        }
    }
}
