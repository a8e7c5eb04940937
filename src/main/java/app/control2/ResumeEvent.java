package app.control2;

import screens.ScreenState;

/**
 * It is mapped to an empty e_2, so nothing is registered for it.
 */
public final class ResumeEvent extends ScreenState {
    public static final ResumeEvent INSTANCE = new ResumeEvent();
}
