/*
 * Holds process-wide session state: a map from session key to the time it was registered, filled
 * by WebViewLoader, and a factory that builds a stats sink with two listeners attached.
 */
package cast.web;

import java.util.LinkedHashMap;
import java.util.Set;

import app.stats.socket.StatsWebSocketServer;
import app.support.CompanionHolder;
import playback.PlaybackStatsLogger;
import app.stats.FrameSink;

public final class SessionRegistry extends CompanionHolder {
    public static StatsWebSocketServer defaultCallback;
    /**
     * A raw map with no locking; WebViewLoader stores each session key with the current time in
     * milliseconds.
     */
    public static final LinkedHashMap sessions = new LinkedHashMap<>();

    /**
     * Adds a StatsListener that forwards to callback and a PlaybackStatsLogger to the new sink's
     * listener set; defaultCallback is not used here.
     */
    public static final FrameSink createStatsSession(String sessionId, String version, StatsWebSocketServer callback) {
        var sessionStats = new FrameSink(sessionId, version);
        var statsListener = new StatsListener(callback);
        Set listeners = sessionStats.listeners;
        listeners.add(statsListener);
        listeners.add(new PlaybackStatsLogger());
        return sessionStats;
    }
}
