/*
 * Adapts an AirplayMirrorSession to AirControllableSession by decorating it with a ControlUnit
 * through HostControlDecorator and passing the active flag straight to the session.
 */
package app.airplay;

import com.teltetix.mirrorbros.aircontrol.AirControllableSession;

import app.control2.ControlUnit;
import app.control2.SessionApi;

import app.layout2.HostControlDecorator;

import kotlin.jvm.internal.Intrinsics;

public final class ControllableSessionWrapper extends HostControlDecorator implements AirControllableSession {
    public final SessionApi controlSession;

    public ControllableSessionWrapper(ControlUnit controlUnit, AirplayMirrorSession session) {
        super(controlUnit, session);
        // This null check on controlUnit runs only after the superclass constructor has already
        // received it.
        Intrinsics.checkNotNullParameter(controlUnit, "controlUnit");
        this.controlSession = session;
    }

    @Override
    public boolean isActive() {
        // The stored session is cast on every call, so it must implement AirControllableSession or
        // the cast throws ClassCastException.
        return ((AirControllableSession) this.controlSession).isActive();
    }

    @Override
    public void setActive(boolean z) {
        ((AirControllableSession) this.controlSession).setActive(z);
    }
}
