package app.connection;

import java.util.HashMap;

/**
 * The service descriptions a remote-control session answers "common.get_service" with: the
 * primary one while a session coordinator is attached, the secondary one otherwise.
 */
public final class ConnectionInfo {
    public final HashMap primaryInfo;
    public final HashMap secondaryInfo;

    public ConnectionInfo(HashMap primaryInfo, HashMap secondaryInfo) {
        this.primaryInfo = primaryInfo;
        this.secondaryInfo = secondaryInfo;
    }
}
