package com.teltetix.analytics;

/**
 * A vendor analytics event for how long something lasted: its category, label and time (a session's
 * elapsed seconds). The store keeps it as JSON.
 */
public final class TimingEvent {
    public final String category;
    public final String label;
    public final long time;

    public TimingEvent(String category, String label, long time) {
        this.category = category;
        this.label = label;
        this.time = time;
    }
}
