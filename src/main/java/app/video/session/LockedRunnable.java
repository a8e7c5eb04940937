package app.video.session;

import java.util.concurrent.locks.Lock;

/**
 * Runs runLocked under target's lock; target must be a Lock unless run is overridden. (The
 * play-services-base original takes its client state's private lock and hands a RuntimeException
 * to that client's private handler; neither is public, so target is the lock and the exception
 * propagates.)
 */
public abstract class LockedRunnable implements Runnable {
    public final Object target;

    public LockedRunnable(Object obj) {
        this.target = obj;
    }

    public abstract void runLocked();

    @Override
    public void run() {
        Object obj = this.target;
        Lock state = (Lock) obj;
        state.lock();
        try {
            // Thread.interrupted clears the interrupt flag, so an interrupted run is skipped once
            // and later runs proceed.
            if (Thread.interrupted()) {
                return;
            }
            runLocked();
        } catch (RuntimeException e2) {
            throw e2;
        } finally {
            ((Lock) obj).unlock();
        }
    }
}
