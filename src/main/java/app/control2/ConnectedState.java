/*
 * Stateless AppState singleton that the state graph matches by class as an incoming event.
 */
package app.control2;

public final class ConnectedState extends AppState {
    public static final ConnectedState INSTANCE = new ConnectedState();
}
