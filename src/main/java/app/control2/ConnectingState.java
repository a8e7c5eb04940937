/*
 * Stateless AppState singleton that the state graph matches by class as an incoming event.
 */
package app.control2;

public final class ConnectingState extends AppState {
    public static final ConnectingState INSTANCE = new ConnectingState();
}
