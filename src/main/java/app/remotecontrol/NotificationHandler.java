/*
 * Callback for one JSON-RPC notification, chosen by its method name.
 */
package app.remotecontrol;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;

public interface NotificationHandler {
    public abstract void handle(JSONRPC2Notification notification);
}
