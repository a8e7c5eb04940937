package pipeline;

/**
 * Sent to a MirrorSession's pipeline state machine when the video format changes, so the current
 * crop is applied again to the new format.
 */
public final class RefreshEvent {
    public static final RefreshEvent INSTANCE = new RefreshEvent();
}
