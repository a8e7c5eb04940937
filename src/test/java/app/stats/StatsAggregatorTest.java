package app.stats;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The aggregation windows behind the stats socket's metrics: a window's statistic, and the history behind lastStats. */
public class StatsAggregatorTest {
    private final List<Integer> flushed = new ArrayList<>();

    private StatsAggregator aggregator(StatsAggregator aggregator) {
        aggregator.listener = flushed::add;
        return aggregator;
    }

    /** The window's time has passed: the next sample flushes the window before it. */
    private static void windowPassed(StatsAggregator aggregator) {
        aggregator.sizeLimiter.lastFireNanos -= aggregator.windowSize * 1_000_000L;
    }

    @Test
    public void eachModeFlushesItsStatisticOnceTheWindowHasPassed() {
        StatsAggregator rate = aggregator(new StatsAggregator(null));
        StatsAggregator mean = aggregator(new StatsAggregator(1000, null));
        StatsAggregator first = aggregator(new StatsAggregator());
        for (int sample : new int[] {3, 4}) {
            rate.addSample(sample);
            mean.addSample(sample);
            first.addSample(-sample);
        }
        // Within the window nothing is reported.
        assertEquals(new ArrayList<Integer>(), flushed);
        for (StatsAggregator aggregator : new StatsAggregator[] {rate, mean, first}) {
            windowPassed(aggregator);
            aggregator.addSample(100);
        }
        // Per second over 1000 ms: 7; the rounded mean of 3 and 4: 4; the first sample, never negative: 0.
        assertEquals(Arrays.asList(7, 4, 0), flushed);
        // The flushed window is emptied; the new sample starts the next.
        windowPassed(rate);
        rate.flushStats();
        assertEquals(Integer.valueOf(100), flushed.get(3));
    }

    @Test
    public void lastStatsKeepsTheHistoryUntilTheFiveSecondLimit() {
        StatsAggregator mean = aggregator(new StatsAggregator(1000, x -> (Integer) x * 10));
        for (int sample : new int[] {2, 6, 1}) {
            mean.addSample(sample);
            windowPassed(mean);
            mean.flushStats();
        }
        // The transform applies before the history: last 10, mean of 20, 60 and 10 rounded, min 10, max 60.
        assertEquals(new AggregatedStats(10, 30, 10, 60), mean.lastStats);
        mean.timeLimiter.lastFireNanos -= 5_000_000_000L;
        mean.addSample(4);
        windowPassed(mean);
        mean.flushStats();
        // The limit fired on the flush after it: the history restarts, the last value stays.
        mean.addSample(5);
        windowPassed(mean);
        mean.flushStats();
        assertEquals(new AggregatedStats(50, 50, 50, 50), mean.lastStats);
    }
}
