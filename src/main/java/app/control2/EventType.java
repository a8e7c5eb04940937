package app.control2;

/**
 * What a media session carried, in the order onMediaSessionEnded maps to event names.
 */
public enum EventType {
    MIRROR,
    VIDEO,
    AUDIO
}
