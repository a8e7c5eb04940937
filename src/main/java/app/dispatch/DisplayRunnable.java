package app.dispatch;

import java.util.concurrent.CompletableFuture;

import app.control2.SessionApi;
import app.remotecontrol2.ViewControl;

/**
 * Installs a session's display view on the main thread (posted there by SwitchLambda 7 when the
 * position request arrives on another thread), then completes the caller's future.
 */
public final class DisplayRunnable implements Runnable {
    public final ViewControl viewControl;
    public final SessionApi session;
    public final CompletableFuture<Object> future;
    public final int kind;

    public DisplayRunnable(ViewControl viewControl, SessionApi session, CompletableFuture<Object> future, int kind) {
        this.viewControl = viewControl;
        this.session = session;
        this.future = future;
        this.kind = kind;
    }

    @Override
    public void run() {
        ViewControl.installDisplayView(viewControl, session);
        future.complete(null);
    }
}
