/*
 * Singleton marker for a connected application state, shared through INSTANCE.
 */
package app.control2;

public final class ConnectedState2 extends AppState {
    public static final ConnectedState2 INSTANCE = new ConnectedState2();
}
