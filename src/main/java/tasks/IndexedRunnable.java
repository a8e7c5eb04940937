package tasks;

import app.analytics.EncryptedAnalyticsStore;

import java.util.UUID;

/**
 * One job of the analytics store (kind 8, run on the store's executor): content, an event or a merged batch whose
 * upload failed, is written to a new encrypted file of the store, and a flush is scheduled (60 s out unless one is
 * pending). Kind 8 is the only kind, and the flag is false at every caller.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final String content;

    public IndexedRunnable(int kind, Object target, String content, boolean flag) {
        this.target = target;
        this.content = content;
    }

    @Override
    public void run() {
        EncryptedAnalyticsStore store = (EncryptedAnalyticsStore) target;
        EncryptedAnalyticsStore.writeEncrypted(store, UUID.randomUUID().toString(), content);
        store.scheduleFlush(60);
    }
}
