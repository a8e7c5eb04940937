package throttle;

import app.clock.Clock;

/**
 * Lets one call through per interval: tryAcquire is true on the first call and then again only
 * once intervalMs have passed since the last call it let through.
 */
public final class RateLimiter {
    public final Clock clock;
    public final long intervalMs;
    public long lastAcquireNanos;
    public boolean acquired;

    public RateLimiter(Clock clock, long intervalMs) {
        this.clock = clock;
        this.intervalMs = intervalMs;
    }

    public final synchronized boolean tryAcquire() {
        long now = this.clock.nanoTime();
        if (this.acquired && (now - this.lastAcquireNanos) / 1000000L < this.intervalMs) {
            return false;
        }
        this.acquired = true;
        this.lastAcquireNanos = now;
        return true;
    }
}
