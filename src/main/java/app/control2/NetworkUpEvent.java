/*
 * ScreenState singleton whose graph state gets its transitions from StateFactory.DEFAULT.
 */
package app.control2;

import screens.ScreenState;

public final class NetworkUpEvent extends ScreenState {
    public static final NetworkUpEvent INSTANCE = new NetworkUpEvent();
}
