package app.clock;

/**
 * The system's monotonic clock (System.nanoTime), shared as one instance.
 */
public final class SystemClock2 implements Clock {
    public static final SystemClock2 INSTANCE = new SystemClock2();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
