/*
 * Singleton marker for the home application state, shared through INSTANCE.
 */
package app.control2;

public final class HomeState2 extends AppState {
    public static final HomeState2 INSTANCE = new HomeState2();
}
