package com.teltetix.analytics;

/**
 * A vendor analytics event for something the user did. The tracker interface takes it; nothing in the app makes one.
 */
public final class InteractionEvent {
}
