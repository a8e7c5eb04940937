/*
 * Stand-in for play-services-measurement's internal session preferences (zzgp; the library is not
 * served): kept in memory; a session expires after 30 minutes without activity.
 */
package app.measurement2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionState {
    public static final long SESSION_TIMEOUT_MS = 30L * 60L * 1000L;

    public final AtomicBoolean startSessionPending = new AtomicBoolean();
    public final AtomicLong lastActiveTime = new AtomicLong();
    public final AtomicLong sessionId = new AtomicLong();
    public final AtomicReference<String> referrer = new AtomicReference<>();

    public boolean isSessionExpired(long now) {
        return now - this.lastActiveTime.get() > SESSION_TIMEOUT_MS;
    }
}
