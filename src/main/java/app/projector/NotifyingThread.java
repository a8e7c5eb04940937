package app.projector;

/**
 * Thread that sets started and notifies waiters on itself before running its Runnable.
 */
public final class NotifyingThread extends Thread {
    public boolean started;

    public NotifyingThread(Runnable runnable) {
        super(runnable);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // flag the start and wake a thread waiting on this one
        synchronized (this) {
            synchronized (this) {
                this.started = true;
            }
            notify();
        }
        super.run();
    }
}
