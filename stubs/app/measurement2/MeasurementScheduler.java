/*
 * Stand-in for play-services-measurement's internal worker scheduler (zzhc; the library is not
 * served): runs work on one background thread.
 */
package app.measurement2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MeasurementScheduler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void verifyThread() {
    }

    public void runOnWorker(Runnable task) {
        this.worker.execute(task);
    }
}
