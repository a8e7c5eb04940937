/*
 * ScreenState singleton; StateRegistrar moves the machine into it while firstStreamHandled is
 * false.
 */
package app.control2;

import screens.ScreenState;

public final class NetworkDownEvent extends ScreenState {
    public static final NetworkDownEvent INSTANCE = new NetworkDownEvent();
}
