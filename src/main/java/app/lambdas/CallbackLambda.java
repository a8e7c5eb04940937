package app.lambdas;

/**
 * A callback bound to a target. kind 12 is PlaybackThrottle's late-frame counter update, which
 * the throttle applies to target itself.
 */
public final class CallbackLambda {
    public final int kind;
    public final Object target;

    public CallbackLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
