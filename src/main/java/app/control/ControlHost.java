package app.control;

import java.util.Map;

/**
 * Host of a USB pairing device's listener: told when the pairing info was written to the device or
 * the write failed. getController gives the host's audio output, whose channel balance the
 * listener may set.
 */
public interface ControlHost {
    void onPairingWritten(Map result);

    void onPairingFailed();

    Controller getController();

    /** An audio output with a left/right balance. */
    interface Controller {
        void setBalance(float left, float right);
    }
}
