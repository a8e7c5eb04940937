package crash;

import app.analytics.EncryptedAnalyticsStore;

import java.util.concurrent.TimeUnit;

/**
 * The analytics store's handler of uncaught exceptions (kind 1, target the EncryptedAnalyticsStore): the events
 * still queued are written before the handler that was in place before the store's (defaultHandler) gets the crash.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Object target;

    public CrashHandler(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        EncryptedAnalyticsStore store = (EncryptedAnalyticsStore) target;
        // The store's one thread runs its jobs in order, so once this empty one has run the queued events are written.
        try {
            store.executor.submit(() -> { }).get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (store.defaultHandler != null) {
            store.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
