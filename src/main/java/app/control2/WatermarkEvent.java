package app.control2;

/**
 * Event sent when the last media session has ended (ControlUnit.onMediaSessionEnded); no state handles it.
 */
public final class WatermarkEvent extends AppState {
    public static final WatermarkEvent INSTANCE = new WatermarkEvent();
}
