/*
 * ScreenState singleton that StateConfigurator sets as the initial state of the machine.
 */
package app.control2;

import screens.ScreenState;

public final class HomeState extends ScreenState {
    public static final HomeState INSTANCE = new HomeState();
}
