package app.callback;

/**
 * Receives the JavaScript side's answer to a message sent through the JS bridge.
 */
public interface ResultCallback {
    void onResult(String data);
}
