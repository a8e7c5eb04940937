package app.clock;

/**
 * A monotonic time source in nanoseconds.
 */
public interface Clock {
    long nanoTime();
}
