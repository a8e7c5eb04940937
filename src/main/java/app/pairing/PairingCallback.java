/*
 * Receives the outcome of a pairing attempt, either a result map or a cancellation.
 */
package app.pairing;

import java.util.Map;

public interface PairingCallback {
    void onPairingResult(Map map);

    void onPairingCancelled();
}
