package app.view;

import android.util.Log;
import android.view.ViewGroup;

import app.control2.SessionApi;
import app.remotecontrol2.ViewControl;

/**
 * View work posted to ViewControl's main handler. Kind 4 removes a session's display: the frame
 * tagged with its session id (see ViewControl.installDisplayView) is emptied and taken out of the
 * container. index is the session's former 1-based slot.
 */
public final class ViewRunnable implements Runnable {
    public final ViewControl viewControl;
    public final SessionApi session;
    public final int index;
    public final int kind;

    public ViewRunnable(ViewControl viewControl, SessionApi session, int index, int kind) {
        this.viewControl = viewControl;
        this.session = session;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        ViewGroup frame = viewControl.findViewByTag(session.getSessionId());
        if (frame == null) {
            Log.d("ViewControl", "removeDisplayView: no view for " + session.getSessionId() + " at " + index);
            return;
        }
        frame.removeAllViews();
        viewControl.container.removeView(frame);
    }
}
