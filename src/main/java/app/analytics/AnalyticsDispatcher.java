/*
 * Forwards each interaction and timing event to every tracker in the listeners list, in list
 * order.
 */
package app.analytics;

import com.teltetix.analytics.AnalyticsTracker;
import com.teltetix.analytics.InteractionEvent;
import com.teltetix.analytics.TimingEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsDispatcher implements AnalyticsTracker {
    /**
     * Must be assigned before the first event arrives; each loop walks a snapshot, so trackers
     * added during dispatch miss that event.
     */
    public CopyOnWriteArrayList listeners;

    @Override
    public final void trackInteraction(InteractionEvent interactionEvent) {
        for (AnalyticsTracker listener : (CopyOnWriteArrayList<AnalyticsTracker>) this.listeners) {
            listener.trackInteraction(interactionEvent);
        }
    }

    @Override
    public final void trackTiming(TimingEvent timingEvent) {
        for (AnalyticsTracker listener : (CopyOnWriteArrayList<AnalyticsTracker>) this.listeners) {
            listener.trackTiming(timingEvent);
        }
    }
}
