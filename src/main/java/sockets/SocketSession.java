package sockets;

import java.util.Date;

// Clock reference of the time-sync socket: referenceTime is when the local clock was last taken
// as the reference (class load unless a caller sets it), sent as the NTP reference timestamp.
public final class SocketSession {
    public static volatile Date referenceTime = new Date();

    private SocketSession() {
    }
}
