package app.cast;

/**
 * One API's hold on a shared DeviceSession (AbstractSessionApi): the session stays open while it has one.
 */
public final class ConnectionCallback {
    public final Object api;
    public final int kind;

    public ConnectionCallback(Object api, int kind) {
        this.api = api;
        this.kind = kind;
    }
}
