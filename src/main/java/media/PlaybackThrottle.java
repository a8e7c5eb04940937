/*
 * Paces timestamped media against a Clock by comparing how far a presentation time has advanced
 * since a reference point with how much clock time has passed. syncBases records the reference
 * pair: a presentation timestamp and the clock reading. computeOffset turns a later timestamp into
 * a TimeOffset. throttle uses that offset to return false for a late timestamp, sleep for an early
 * one, or return true; in blocking mode it also counts late results and re-syncs the bases. The
 * constructor syncs once, so the bases are set before any use.
 */
package media;

import android.util.Log;

import app.audio.PlaybackClock;
import app.clock.Clock;
import kotlin.properties.ReadWriteProperty;
import app.lambdas.CallbackLambda;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.properties.Delegates;
import kotlin.reflect.KProperty;

public final class PlaybackThrottle {
    /**
     * How late a timestamp may be, in nanoseconds, before throttle rejects it.
     */
    public final long toleranceNanos;
    public final Clock clock;
    /**
     * Counts late results in a row. It changes only in blocking mode and is reset by any on-time
     * or early result or by a re-sync.
     */
    public int consecutiveLateCount;
    public final String logTag;

    /**
     * Index 0 describes systemTimeBaseNanos and index 1 timestampBaseNanos. The delegates are read
     * and written with these entries, so the order set in the static block must match.
     */
    public static final KProperty[] PROPERTIES;
    public final ReadWriteProperty systemTimeBaseNanos;
    public final ReadWriteProperty timestampBaseNanos;

    public PlaybackThrottle(long initialTimestampNanos, long toleranceNanos, PlaybackClock clock, String logTag) {
        super();

        this.toleranceNanos = toleranceNanos;
        this.clock = clock;
        this.logTag = logTag;

        // notNull delegates throw on a read before the first write; the syncBases call below
        // prevents that.
        ReadWriteProperty delegate = Delegates.INSTANCE.notNull();
        this.systemTimeBaseNanos = delegate;
        delegate = Delegates.INSTANCE.notNull();
        this.timestampBaseNanos = delegate;
        this.syncBases(initialTimestampNanos);
    }

    public final TimeOffset computeOffset(long presentationTimeNanos) {
        // Both bases and the clock are read under this object's lock, so a concurrent syncBases
        // cannot mix old and new bases.
        synchronized (this) {
            KProperty property = PROPERTIES[1];
            long timestampBaseNanos = (Long) this.timestampBaseNanos.getValue(this, property);
            long presentationTimeSinceLastSyncNanos = presentationTimeNanos - timestampBaseNanos;
            long nowNanos = this.clock.nanoTime();
            property = PROPERTIES[0];
            long systemBaseNanos = (Long) this.systemTimeBaseNanos.getValue(this, property);

            long clockTimeSinceLastSyncNanos = nowNanos - systemBaseNanos;
            // With bases of 10 s timestamp and 100 s clock, a timestamp of 10.5 s read at clock
            // 100.3 s gives 0.5 s since the sync and 0.3 s elapsed. The frame is therefore 0.2 s
            // ahead; a negative distance means late.
            long distanceFromNowNanos = presentationTimeSinceLastSyncNanos - clockTimeSinceLastSyncNanos;

            return new TimeOffset(presentationTimeSinceLastSyncNanos, distanceFromNowNanos);
        }
    }

    public final void syncBases(long presentationTimeNanos) {
        synchronized (this) {
            KProperty property = PROPERTIES[1];
            Long value = presentationTimeNanos;
            // The timestamp base is written just before the clock is read, so the two bases
            // describe nearly the same moment.
            this.timestampBaseNanos.setValue(this, property, value);

            long now = this.clock.nanoTime();
            property = PROPERTIES[0];
            value = now;
            this.systemTimeBaseNanos.setValue(this, property, value);

            property = PROPERTIES[1];
            long timestampBaseNanos = (Long) this.timestampBaseNanos.getValue(this, property);

            property = PROPERTIES[0];
            long systemBaseNanos = (Long) this.systemTimeBaseNanos.getValue(this, property);
            long offsetMs = (timestampBaseNanos - systemBaseNanos) / 1000000;
        }
    }

    public final boolean throttle(long presentationTimeNanos, boolean blocking, String logInfo, long maxDistanceNanos, long waitThresholdNanos) {
        CallbackLambda syncTask;

        if (blocking) {
            // The target of this lambda is this throttle. It exists only when blocking is set, so
            // every consecutiveLateCount update below happens only in blocking mode.
            syncTask = new CallbackLambda(12, this);
        } else {
            syncTask = null;
        }

        TimeOffset timeOffset = this.computeOffset(presentationTimeNanos);
        long distanceFromStartOfTime = timeOffset.presentationTimeSinceLastSyncNanos;
        long distanceFromNowNanos = timeOffset.distanceFromNowNanos;
        long toleranceMs;


        if (blocking) {
            long distanceFromNowMs;
            // Re-syncs when the frame is further ahead than maxDistanceNanos or after more than 30
            // late results. With maxDistanceNanos at 500 ms, a frame 800 ms ahead becomes the new
            // base instead of being slept for.
            if (distanceFromNowNanos > maxDistanceNanos || this.consecutiveLateCount > 30) {
                distanceFromNowMs = distanceFromNowNanos / 1000000L;
                toleranceMs = this.toleranceNanos / 1000000L;
                int lateCount = this.consecutiveLateCount;

                String throttleTag = this.logTag;

                String tag = "PlaybackThrottle." + throttleTag + '[' + logInfo + ']';
                String message = "distanceFromNow: " + distanceFromNowMs + "ms > " +
                        toleranceMs + "ms, consecutiveLateCount: " + lateCount + " let's sync to catch up";

                Log.d(tag, message);


                long tsMs = presentationTimeNanos / 1000000L;
                KProperty property = PROPERTIES[1];
                long timestampBaseMs = ((Long) this.timestampBaseNanos.getValue(this, property)) / 1000000L;
                property = PROPERTIES[0];
                long systemClockOffsetMs = this.clock.nanoTime() / 1000000L;
                long systemTimeBaseMs = ((Long) this.systemTimeBaseNanos.getValue(this, property)) / 1000000L;

                tag = "PlaybackThrottle." + this.logTag + '[' + logInfo + ']';
                StringBuilder builder = (new StringBuilder()).append("presentationTime: ").append(tsMs).append("ms, timestampBase: ").append(timestampBaseMs);
                message = builder.append("ms, clock.nanoTime in ms: ").append(systemClockOffsetMs).append("ms, systemTimeBase: ").append(systemTimeBaseMs).append("ms").toString();

                Log.d(tag, message);
                this.syncBases(presentationTimeNanos);

                // Right after a sync, the recomputed distance is zero minus the few nanoseconds
                // just elapsed. With a non-negative wait threshold, the call therefore ends in the
                // on-time branch and returns true.
                timeOffset = this.computeOffset(presentationTimeNanos);

                distanceFromStartOfTime = timeOffset.presentationTimeSinceLastSyncNanos;
                distanceFromNowNanos = timeOffset.distanceFromNowNanos;

                if (syncTask != null) {
                    PlaybackThrottle t = (PlaybackThrottle) syncTask.target;
                    t.consecutiveLateCount = 0;
                }
            }
        }

        // In blocking mode, a count above 30 forces a re-sync that resets it first, so only a
        // count of exactly 30 reaches this warning.
        if (blocking && this.consecutiveLateCount > 0 && this.consecutiveLateCount % 30 == 0) {
            String tag = "PlaybackThrottle." + this.logTag;
            String message = "waitUntilTime: consecutiveLateCount = " + this.consecutiveLateCount;
            Log.w(tag, message);
        }

        long presentationTimeMs = presentationTimeNanos / 1000000L;
        long offsetMs = distanceFromStartOfTime / 1000000L;

        // Late by more than the tolerance: a tolerance of 40 ms and a distance of -50 ms give 50 >
        // 40, so the frame is rejected and the late count grows.
        if (-1 * distanceFromNowNanos > this.toleranceNanos) {
            if (syncTask != null) {
                PlaybackThrottle target = (PlaybackThrottle) syncTask.target;
                target.consecutiveLateCount++;
            }

            return false;
        } else if (distanceFromNowNanos > waitThresholdNanos) {

            if (syncTask != null) {
                PlaybackThrottle target = (PlaybackThrottle) syncTask.target;
                target.consecutiveLateCount = 0;
            }

            // An interrupt flag that is already set rejects the frame without sleeping.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            } else {
                try {
                    long readyForWaitMs = distanceFromNowNanos / 1000000L;
                    // Integer division truncates, so an excess under 1 ms gives 0 and the call
                    // returns true without sleeping.
                    long timeAfterWaitMs = (distanceFromNowNanos - waitThresholdNanos) / 1000000L;

                    // An excess above 3 seconds rejects the frame instead of blocking the thread
                    // that long.
                    if (timeAfterWaitMs > 3000L) {

                        String tag = "PlaybackThrottle." + this.logTag + '[' + logInfo + ']';
                        String message = "waitIfNeeded: wait for " + timeAfterWaitMs + "ms, more than 3 seconds, which is abnormal";

                        Log.w(tag, message);
                        return false;
                    } else {
                        if (timeAfterWaitMs > 0L) {
                            long currentMs = presentationTimeNanos / 1000000L;
                            long offset = distanceFromStartOfTime / 1000000L;
                            Thread.sleep(timeAfterWaitMs);

                            // Re-runs the check after waking, which can re-sync or update the late
                            // count; this call then returns true whatever that result is.
                            this.throttle(presentationTimeNanos, blocking, logInfo, maxDistanceNanos, waitThresholdNanos);
                        }

                        return true;
                    }
                } catch (InterruptedException e) {

                    // Thread.sleep clears the interrupt status when it throws, so the interruption
                    // shows only in this log and the false result.
                    String tag = "PlaybackThrottle." + this.logTag + '[' + logInfo + ']';
                    String message = "waitIfNeeded: Thread is interrupted";
                    Log.w(tag, message);

                    return false;
                }
            }

        } else {

            // Within both limits, the frame is on time and the late count resets.
            if (syncTask != null) {
                PlaybackThrottle target = (PlaybackThrottle) syncTask.target;
                target.consecutiveLateCount = 0;
            }

            long currentMs = distanceFromNowNanos / 1000000L;
            return true;
        }
    }

    static {
        // Property references for the two delegated fields, created in the order that PROPERTIES
        // expects.
        MutablePropertyReference1Impl systemTimeBaseProperty = new MutablePropertyReference1Impl(PlaybackThrottle.class, "systemTimeBaseNano", "getSystemTimeBaseNano()J", 0);
        ReflectionFactory reflectionFactory = new ReflectionFactory();
        reflectionFactory.getClass();
        MutablePropertyReference1Impl timestampBaseProperty = new MutablePropertyReference1Impl(PlaybackThrottle.class, "timestampBaseNano", "getTimestampBaseNano()J", 0);
        reflectionFactory.getClass();
        PROPERTIES = new KProperty[]{systemTimeBaseProperty, timestampBaseProperty};
    }
}
