package app.approval;

/**
 * Whether the device approved the sender to display (a receiver app of the sender was launched).
 */
public final class ApprovalState {
    public volatile boolean approved;
}
