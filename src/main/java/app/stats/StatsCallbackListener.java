package app.stats;

/**
 * Receives each value a FrameSink's aggregators flush, with the sink and the metric.
 */
public interface StatsCallbackListener {
    void onMetric(FrameSink statsProvider, MetricType metric, int value);
}
