package app.ports;

import androidx.fragment.app.b_2;

import bridge.Bridge;

/**
 * Immutable pair of a host and a bridge.
 */
public final class ServiceBundle {
    public final b_2 host;
    public final Bridge bridge;

    /**
     * Both fields are final and set only here; neither argument is checked for null.
     */
    public ServiceBundle(b_2 host, Bridge bridge) {
        this.host = host;
        this.bridge = bridge;
    }
}
