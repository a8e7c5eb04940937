/*
 * Stateless AppState singleton that the state graph matches by class as an incoming event.
 */
package app.control2;

public final class DisconnectedState extends AppState {
    public static final DisconnectedState INSTANCE = new DisconnectedState();
}
