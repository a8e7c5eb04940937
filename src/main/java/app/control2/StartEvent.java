/*
 * ScreenState singleton whose graph state reacts to PairingState and CommonEvent events.
 */
package app.control2;

import screens.ScreenState;

public final class StartEvent extends ScreenState {
    public static final StartEvent INSTANCE = new StartEvent();
}
