package timing;

import app.clock.Clock;

/**
 * Fires once per interval: checkElapsed returns true when intervalMs have passed since the
 * timer was built or last fired, and then starts the next interval.
 */
public final class IntervalTimer {
    public final Clock clock;
    public final long intervalMs;
    public long lastFireNanos;

    public IntervalTimer(Clock clock, long intervalMs) {
        this.clock = clock;
        this.intervalMs = intervalMs;
        this.lastFireNanos = clock.nanoTime();
    }

    public final synchronized boolean checkElapsed() {
        long now = this.clock.nanoTime();
        if ((now - this.lastFireNanos) / 1000000L < this.intervalMs) {
            return false;
        }
        this.lastFireNanos = now;
        return true;
    }
}
