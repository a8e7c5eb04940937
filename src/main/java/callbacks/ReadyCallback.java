package callbacks;

/**
 * Told when the UI may move on (a service event, or the QR pairing dialog is done); HomeReadyCallback
 * checks for sessions then.
 */
public interface ReadyCallback {
    void onTransitionReady();
}
