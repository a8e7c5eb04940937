/*
 * Singleton marker for the scanning application state, shared through INSTANCE.
 */
package app.control2;

public final class ScanningState extends AppState {
    public static final ScanningState INSTANCE = new ScanningState();
}
