/*
 * Runs one of four UI steps for a Wi-Fi display player, chosen by the action code given at
 * construction. Action 0 ends the display, 1 attaches it, 2 shows the overlay image, and any other
 * code hides that image. Every step starts from the player's renderer and frame layout, and
 * actions 0 and 1 reach the owning ControlUnit through that renderer. Actions 0 and 2 dereference
 * the renderer without checking it, so they need a non-null renderer.
 */
package app.remotecontrol2;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.teltetix.mirrorbros.aircontrol.AirController;

import app.air.AirHolder;
import app.control2.EventType;
import app.control2.Protocol;
import app.remotecontrol2.ControlUnit;
import app.render.ViewListener;

import kotlin.jvm.internal.Intrinsics;

public final class ControlTask implements Runnable {
    public final int action;
    public final WifiDisplayPlayer session;

    public ControlTask(WifiDisplayPlayer session, int action) {
        this.action = action;
        this.session = session;
    }

    @Override
    public final void run() {
        WifiDisplayPlayer session = this.session;
        switch (action) {
            case 0:
                ViewListener listener = session.renderer;
                FrameLayout frameLayout = session.frameLayout;
                // getClass() acts as a null check here: a null renderer throws
                // NullPointerException before any state changes.
                listener.getClass();
                Intrinsics.checkNotNullParameter(frameLayout, "view");
                ControlUnit controlUnit = (ControlUnit) listener.controlUnit;
                // Clearing the flag stops a later back key press from disconnecting the unit
                // through onKeyEvent.
                controlUnit.disconnectOnBack = false;
                app.control2.ControlUnit audioSession = controlUnit.audioSession;
                if (audioSession != null) {
                    audioSession.onDisplayViewRelease(controlUnit);
                }

                app.control2.ControlUnit mirrorSession = controlUnit.mirrorSession;
                if (mirrorSession != null) {
                    // The duration is whole seconds since the renderer's start time, truncated by
                    // integer division, so 5999 ms elapsed reports 5.
                    mirrorSession.onMediaSessionEnded(Protocol.EZDisplay, EventType.MIRROR, (System.currentTimeMillis() - listener.startTime) / 1000);
                }
                break;
            case 1:
                session.imageView.setBackgroundColor(Color.BLACK);
                session.imageView.setVisibility(View.INVISIBLE);
                ViewListener renderer = session.renderer;
                if (renderer != null) {
                    FrameLayout displayView = session.frameLayout;
                    Intrinsics.checkNotNullParameter(displayView, "view");
                    ControlUnit unit = (ControlUnit) renderer.controlUnit;
                    // Later children draw above earlier ones, so this order puts the video frame
                    // layout underneath and the pointer image on top. Removing all children first
                    // means repeated runs leave exactly these two.
                    unit.displayLayout.removeAllViews();
                    unit.displayLayout.addView(displayView);
                    unit.displayLayout.addView(unit.displayImage);

                    app.control2.ControlUnit uControl = unit.audioSession;
                    if (uControl != null) {
                        uControl.onDisplayViewReady(unit);
                    }

                    AirController air = ((AirHolder) unit.airHolder.holder).controller;
                    if (air != null) {
                        Protocol PROTOCOL = Protocol.EZDisplay;
                        String sessionId = unit.sessionId;
                        String PROTOCOL_STRING = "ezdisplay";
                        // Tells the air controller that this session now carries the ezdisplay
                        // protocol; nothing is sent when no controller is held.
                        air.notifyProtocolChanged(sessionId, PROTOCOL_STRING);
                    }
                }
                break;
            case 2:
                session.imageView.setVisibility(View.VISIBLE);
                session.renderer.showOverlay(session.imageView);
                break;
            default:
                // Any action code other than 0, 1 or 2 only hides the overlay image.
                session.imageView.setVisibility(View.INVISIBLE);
        }
    }
}
