/*
 * Stores the local clock minus a remote nanosecond time, replacing any earlier offset. A local
 * time of 5,000,000,000 and a remote time of 3,000,000,000 give 2,000,000,000 ns, logged as
 * 2000ms.
 */
package media;

import android.util.Log;

import app.clock.Clock;
import app.clock.SystemClock2;

public final class RemoteToLocalTimeConverter {
    public final Clock clock;
    public long offsetNanos;
    public boolean synced;

    public RemoteToLocalTimeConverter() {
        super();
        this.clock = SystemClock2.INSTANCE;
    }

    public final void sync(long remoteNanoTime) {
        this.synced = true;
        this.offsetNanos = this.clock.nanoTime() - remoteNanoTime;

        String tag = "RemoteToLocalTimeConverter";
        long offsetMs = this.offsetNanos / 1000000L;
        String message = "sync: " + offsetMs + "ms";

        Log.d(tag, message);
    }
}
