/*
 * Runnable whose variant chooses the work: 0 does nothing, 1 starts the YouTube cast receiver's
 * now-playing query, and any other value only reads a static field of
 * AlarmManagerSchedulerBroadcastReceiver.
 */
package app.pairing;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver;

public final class BackgroundTask implements Runnable {
    public final int variant;

    public BackgroundTask(int i) {
        this.variant = i;
    }

    private final void doNothing() {}

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                break;
            case 1:
                YouTubeCastReceiver.runNowPlayingQuery();
                break;
            default:
                // Read only for its side effect of initializing the class
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
