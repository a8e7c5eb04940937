/*
 * ScreenState singleton; entering its graph state sets the activity's requested orientation.
 */
package app.control2;

import screens.ScreenState;

public final class OrientationEvent extends ScreenState {
    public static final OrientationEvent INSTANCE = new OrientationEvent();
}
