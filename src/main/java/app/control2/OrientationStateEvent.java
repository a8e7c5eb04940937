package app.control2;

/**
 * Event handled while mirroring (OrientationEvent): the stream has ended, so the home page comes back and the
 * orientation is restored (TransitionHandler 15). Nothing sends it yet.
 */
public final class OrientationStateEvent extends AppState {
    public static final OrientationStateEvent INSTANCE = new OrientationStateEvent();
}
