/*
 * Notification handler for two cursor events, selected by kind. Kind 0 passes the text in
 * cursor_base64_data to the device's onBitmapReceived. Any other kind reads integer x and y and
 * posts a FramePositionTask with them onto the control unit's mainHandler. Missing or mistyped
 * params are printed and skipped, so a bad notification changes nothing.
 */
package app.remotecontrol;

import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.FramePositionTask;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;

import java.util.Map;

public final class RemoteEventHandler implements NotificationHandler {
    public final int kind;

    public final RemoteControlSession session;

    public RemoteEventHandler(RemoteControlSession session, int kind) {
        super();

        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void handle(JSONRPC2Notification notification) {
        switch (kind) {
            case 0: {
                JSONRPC2Notification iconNotification = notification;

                // getNamedParams is null for positional or absent params, and the
                // NullPointerException from the first get is caught below.
                Map<String, Object> nParams = iconNotification.getNamedParams();

                try {
                    String string = (String) nParams.get("cursor_base64_data");
                    // A missing key skips the call without any error.
                    if (string != null) {
                        session.device.onBitmapReceived(string);
                    }
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }

                break;
            }

            default: {
                JSONRPC2Notification not_hexagon = notification;

                Map<String, Object> nParams = not_hexagon.getNamedParams();

                try {
                    // Integers arrive as Long. A missing coordinate unboxes null and throws
                    // NullPointerException, and a fractional one fails the Long cast; both are
                    // caught.
                    long pos_x = (Long) nParams.get("x");
                    long pos_y = (Long) nParams.get("y");

                    ControlUnit device = session.device.controlUnit;
                    // The move is posted, so it runs later on the thread behind mainHandler rather
                    // than on this one.
                    device.mainHandler.post(new FramePositionTask(device, pos_x, pos_y));
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
