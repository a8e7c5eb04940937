/*
 * Singleton marker for the idle application state, shared through INSTANCE.
 */
package app.control2;

public final class IdleState extends AppState {
    public static final IdleState INSTANCE = new IdleState();
}
