/*
 * Relays each metric reported to this listener to the shared stats WebSocket server held in a
 * static field of SessionRegistry.
 */
package app.airplay;

import app.stats.FrameSink;
import app.stats.MetricType;
import app.stats.StatsCallbackListener;

import app.stats.socket.StatsWebSocketServer;

import kotlin.jvm.internal.Intrinsics;

public final class MetricsBridge implements StatsCallbackListener {

    @Override // app.stats.StatsCallbackListener
    public void onMetric(FrameSink statsProvider, MetricType type, int value) {
        Intrinsics.checkNotNullParameter(statsProvider, "statsProvider");
        Intrinsics.checkNotNullParameter(type, "metric");
        // The sink is read from the static field on every call. Metrics that arrive while it is
        // null are dropped without any error.
        StatsWebSocketServer companionMetricsSink = SessionRegistry.metricsSink;
        if (companionMetricsSink != null) {
            companionMetricsSink.reportMetric(statsProvider, type, value);
        }
    }
}
