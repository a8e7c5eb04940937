package app.control2;

import screens.ScreenState;

/**
 * It is defined with no handlers, so nothing is registered for it.
 */
public final class ResumeEvent extends ScreenState {
    public static final ResumeEvent INSTANCE = new ResumeEvent();
}
