/*
 * Runs one of three delayed jobs chosen by kind on a TaskBase built from the given LaunchBase. It
 * either reposts a ServiceTask's scheduler while its host is active, records user engagement and
 * session time for an EngagementTracker, or prepares an UploadTask and starts its upload.
 */
package app.measurement2;

import android.os.SystemClock;

import app.media.ogg.EngagementTracker;

public final class DelayedRunnable extends TaskBase {
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, LaunchBase base, int kind) {
        super(base);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                ServiceTask serviceTask = (ServiceTask) target;
                // Only an active host gets another postDelayed(2000L) on the task's scheduler; an
                // inactive host posts nothing.
                if (((AppMeasurementHost) serviceTask.host).isActive()) {
                    serviceTask.scheduler.postDelayed(2000L);
                    return;
                }
                return;
            case 1:
                EngagementTracker tracker = (EngagementTracker) this.target;
                ((PlayerBase) tracker.keyTable).checkThread();
                ExoPlayerImpl player = (PlayerBase) tracker.keyTable;
                ((AppMeasurementHost) player.host).clockSource.getClass();
                // The engagement tracker and the session clock each get
                // SystemClock.elapsedRealtime(), the time since boot, read separately for each
                // call.
                tracker.recordUserEngagement(SystemClock.elapsedRealtime(), false, false);
                AppMeasurementHost host = (AppMeasurementHost) player.host;
                SessionClock clock = host.getSessionClock();
                host.clockSource.getClass();
                clock.recordTime(SystemClock.elapsedRealtime());
                return;
            default:
                UploadTask task = (UploadTask) this.target;
                // prepare() runs before the log line and before startUpload().
                task.prepare();
                task.getLogger().info.log("Starting upload from DelayedRunnable");
                task.uploader.startUpload();
                return;
        }
    }
}
