package app.control2;

import screens.ScreenState;

/**
 * Its enter action, MainActivityAction index 3, starts the services and the miracast receiver.
 */
public final class MirrorStartEvent extends ScreenState {
    public static final MirrorStartEvent INSTANCE = new MirrorStartEvent();
}
