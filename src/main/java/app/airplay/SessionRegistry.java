/*
 * Holds process-wide static state: sessions by address, the metrics sink that MetricsBridge writes
 * to, and the active session callback.
 */
package app.airplay;

import java.util.LinkedHashMap;

import app.control2.ServiceCallback;

import app.stats.socket.StatsWebSocketServer;

import app.support.CompanionHolder;

public final class SessionRegistry extends CompanionHolder {
    public static final LinkedHashMap sessionsByIp = new LinkedHashMap<>();
    /**
     * Null until assigned; while it is null, MetricsBridge drops every metric.
     */
    public static StatsWebSocketServer metricsSink;
    public static ServiceCallback activeSession;
}
