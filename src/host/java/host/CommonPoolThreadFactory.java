package host;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

/**
 * The common pool's worker threads as Android makes them: each takes the context class loader of the thread that
 * starts it (under Robolectric, the app's sandbox), where the JDK gives them the system class loader, under which
 * Android's classes don't load (jUPnP, run on the pool by the UPnP renderer, looks android.os.Build up through it).
 * Named by -Djava.util.concurrent.ForkJoinPool.common.threadFactory in the start command and the tests.
 */
public final class CommonPoolThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory {
    @Override
    public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
        ForkJoinWorkerThread thread = new ForkJoinWorkerThread(pool) {
        };
        thread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
        return thread;
    }
}
