package app.render;

import android.view.View;

import com.teltetix.mirrorbros.aircontrol.AirController;

import app.air.AirHolder;
import app.remotecontrol2.ControlUnit;

/**
 * Puts a Wi-Fi display player's views into its remote session's display layout. controlUnit is
 * the session (remotecontrol2.ControlUnit); startTime is when the player started, for the session
 * length reported when it ends.
 */
public final class ViewListener {
    public final Object controlUnit;
    public final long startTime;

    public ViewListener(ControlUnit controlUnit) {
        this.controlUnit = controlUnit;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The player's frame becomes the only content of the display layout, with the pointer image
     * on top; the coordinator is told the view is ready and the AirControl server of the protocol.
     */
    public final void onViewAttached(View view) {
        ControlUnit unit = (ControlUnit) this.controlUnit;
        unit.displayLayout.removeAllViews();
        unit.displayLayout.addView(view);
        unit.displayLayout.addView(unit.displayImage);
        app.control2.ControlUnit coordinator = unit.audioSession;
        if (coordinator != null) {
            coordinator.onDisplayViewReady(unit);
        }
        AirController air = unit.airHolder != null ? ((AirHolder) unit.airHolder.holder).controller : null;
        if (air != null) {
            air.notifyProtocolChanged(unit.sessionId, "ezdisplay");
        }
    }

    /** Shows an overlay (the still-image view) above the video. */
    public final void showOverlay(View view) {
        view.bringToFront();
    }
}
