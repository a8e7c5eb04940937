package com.teltetix.analytics;

/**
 * Receives the vendor analytics events: the store keeps them, the dispatcher hands them on to its trackers.
 */
public interface AnalyticsTracker {
    void trackInteraction(InteractionEvent interactionEvent);

    void trackTiming(TimingEvent timingEvent);
}
