package app.control2;

/**
 * Event that every state past the initial one handles: the network is unusable, so the no-network page replaces
 * everything (TransitionHandler 13, 14, 18, 23, 25). Nothing sends it yet.
 */
public final class CommonEvent extends AppState {
    public static final CommonEvent INSTANCE = new CommonEvent();
}
