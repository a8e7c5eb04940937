/*
 * Singleton marker for the error application state, shared through INSTANCE.
 */
package app.control2;

public final class ErrorState extends AppState {
    public static final ErrorState INSTANCE = new ErrorState();
}
