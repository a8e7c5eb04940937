package app.pairing;

import app.control.ControlHost;

/**
 * What a pairing device's listener (DeviceSession) reports to: the host of the pairing run.
 */
public final class WatermarkEvent {
    public final ControlHost controlHost;

    public WatermarkEvent(ControlHost controlHost) {
        this.controlHost = controlHost;
    }
}
