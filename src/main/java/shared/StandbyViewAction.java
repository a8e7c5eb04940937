package shared;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.control2.SessionApi;
import app.remotecontrol2.ViewControl;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Called for each session of a new layout with its 1-based slot (firstSlot to lastSlot): that slot shows the
 * session, so it is taken out of the list of slots that get a standby view, and the session's frame (installed
 * hidden by ViewControl.installDisplayView) is placed on the slot and shown.
 */
public final class StandbyViewAction implements Function2<SessionApi, Integer, Unit> {
    public final ViewControl viewControl;
    public final List<Integer> standbySlots;
    public final int firstSlot;
    public final int lastSlot;

    public StandbyViewAction(ViewControl viewControl, List<Integer> standbySlots, int firstSlot, int lastSlot) {
        this.viewControl = viewControl;
        this.standbySlots = standbySlots;
        this.firstSlot = firstSlot;
        this.lastSlot = lastSlot;
    }

    @Override
    public Unit invoke(SessionApi session, Integer slot) {
        standbySlots.remove(slot);
        ViewGroup frame = viewControl.findViewByTag(session.getSessionId());
        if (frame != null && slot >= firstSlot && slot <= lastSlot) {
            frame.setLayoutParams(viewControl.createLayoutParams(slot, 1));
            frame.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
