package com.teltetix.analytics;

/**
 * A vendor analytics event for something the user did: its category and action. The store keeps it as JSON.
 */
public final class InteractionEvent {
    public final String category;
    public final String action;

    public InteractionEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }
}
