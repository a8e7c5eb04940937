/*
 * Forwards each metric reported for a stats sink to a stats WebSocket server, and drops it when no
 * server was given.
 */
package cast.web;

import app.stats.socket.StatsWebSocketServer;
import app.stats.FrameSink;
import app.stats.MetricType;
import app.stats.StatsCallbackListener;

public final class StatsListener implements StatsCallbackListener {
    public final StatsWebSocketServer callback;

    public StatsListener(StatsWebSocketServer callback) {
        this.callback = callback;
    }

    @Override
    public final void onMetric(FrameSink statsProvider, MetricType metric, int value) {
        var callback = this.callback;

        // A null callback is allowed, so a sink can be built without a server.
        if (callback != null) {
            callback.onMetric(statsProvider, metric, value);
        }
    }
}
