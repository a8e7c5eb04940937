/*
 * Receives each primary statistic from StatsAggregator.flushStats, after any transform.
 */
package app.stats;

public interface StatsListener {
    void onValue(int value);
}
