package shared;

import java.util.List;

import app.control2.SessionApi;
import app.remotecontrol2.ViewControl;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Called for each session of a new layout with its 1-based slot: that slot shows the session, so
 * it is taken out of the list of slots that get a standby view.
 */
public final class StandbyViewAction implements Function2<SessionApi, Integer, Unit> {
    public final ViewControl viewControl;
    public final List<Integer> standbySlots;
    public final int firstSlot;
    public final int kind;

    public StandbyViewAction(ViewControl viewControl, List<Integer> standbySlots, int firstSlot, int kind) {
        this.viewControl = viewControl;
        this.standbySlots = standbySlots;
        this.firstSlot = firstSlot;
        this.kind = kind;
    }

    @Override
    public Unit invoke(SessionApi session, Integer slot) {
        standbySlots.remove(slot);
        return Unit.INSTANCE;
    }
}
