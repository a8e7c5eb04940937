/*
 * AppState singleton matched by class as an event within the MirrorStartEvent state.
 */
package app.control2;

public final class ScreenMirrorState extends AppState {
    public static final ScreenMirrorState INSTANCE = new ScreenMirrorState();
}
