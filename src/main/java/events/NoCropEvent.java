package events;

/**
 * Sent to the mirror pipeline's state machine when the stream fills its frame (no black bars).
 */
public final class NoCropEvent {
    public static final NoCropEvent INSTANCE = new NoCropEvent();
}
