package app.measurement2;

/**
 * A launch of the mirroring receiver app asked for by a CastSession (StartRemoteDisplayCallback kinds 0 and 1):
 * the session, the caller's result callback, the LaunchOptions and the session's CastSessionCallbacks.
 */
public final class LaunchRequest {
    public final Object session;
    public final Object callback;
    public final Object launchOptions;
    public final Object sessionCallbacks;

    public LaunchRequest(Object session, Object callback, Object launchOptions, Object sessionCallbacks) {
        this.session = session;
        this.callback = callback;
        this.launchOptions = launchOptions;
        this.sessionCallbacks = sessionCallbacks;
    }
}
