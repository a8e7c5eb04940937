package app.control2;

/**
 * Event handled while mirroring (OrientationEvent): the last media session has ended (ControlUnit.onMediaSessionEnded),
 * so the home page comes back and the orientation is restored (TransitionHandler 15).
 */
public final class OrientationStateEvent extends AppState {
    public static final OrientationStateEvent INSTANCE = new OrientationStateEvent();
}
