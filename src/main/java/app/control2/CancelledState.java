/*
 * Singleton marker for the cancelled application state, shared through INSTANCE.
 */
package app.control2;

public final class CancelledState extends AppState {
    public static final CancelledState INSTANCE = new CancelledState();
}
