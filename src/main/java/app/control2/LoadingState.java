/*
 * Singleton marker for the loading application state, shared through INSTANCE.
 */
package app.control2;

public final class LoadingState extends AppState {
    public static final LoadingState INSTANCE = new LoadingState();
}
