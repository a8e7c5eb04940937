/*
 * Singleton marker for the pairing application state, shared through INSTANCE.
 */
package app.control2;

public final class PairingState extends AppState {
    public static final PairingState INSTANCE = new PairingState();
}
