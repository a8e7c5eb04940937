package app.video.session;

import android.os.Handler;

import u4.o_2;

/**
 * Runs runLocked under target's lock; target must be an o_2 unless run is overridden.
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
        o_2 state = (o_2) obj;
        state.b.lock();
        try {
            // Thread.interrupted clears the interrupt flag, so an interrupted run is skipped once
            // and later runs proceed.
            if (Thread.interrupted()) {
                return;
            }
            runLocked();
        } catch (RuntimeException e2) {
            Handler handler = state.a.e;
            handler.sendMessage(handler.obtainMessage(2, e2));
        } finally {
            ((o_2) obj).b.unlock();
        }
    }
}
