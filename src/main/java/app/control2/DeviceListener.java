/*
 * Receives text messages and notices of devices added or removed, each notice carrying a
 * RequestDecision.
 */
package app.control2;

import app.remotecontrol.RequestDecision;

public interface DeviceListener {
    void onMessage(String message);

    void onDeviceAdded(RequestDecision requestDecision);

    void onDeviceRemoved(RequestDecision requestDecision);
}
