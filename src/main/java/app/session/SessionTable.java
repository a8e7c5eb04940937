package app.session;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A merged holder of one connection's state, picked by kind: 7 is a remote-control connection
 * (socket, write handler, socket callback, receiving flag: set once its reader thread runs), 28 is the Wi-Fi display discovery server
 * (UDP socket, device name, display size, server thread). Other users keep a message queue and
 * messenger, a pairing type, a thread flag or a session map in the same fields. Every field is
 * untyped: each user casts it to what it stored.
 */
public final class SessionTable {
    /** Tables whose socket has not been closed through {@link #closeSocket}. */
    private static final AtomicInteger openCount = new AtomicInteger();

    public final int kind;
    private boolean socketClosed;
    public final boolean flag;

    public Object receiving;
    public Object socket;
    public Object handler;
    public Object callback;
    public Object thread;
    public Object deviceName;
    public Object displaySize;
    public Object queue;
    public Object messenger;
    public Object context;
    public Object pairingInfoType;
    public Object threadFlag;
    public Object sessions;

    public SessionTable(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        openCount.incrementAndGet();
    }

    /** The number of tables created and not yet closed. */
    public static int sessionCount() {
        return openCount.get();
    }

    /** Closes the table's socket (UDP or stream) and marks the table closed; a second call does nothing. */
    public static void closeSocket(SessionTable table) {
        synchronized (table) {
            if (table.socketClosed) {
                return;
            }
            table.socketClosed = true;
        }
        openCount.decrementAndGet();
        Object socket = table.socket;
        if (socket instanceof DatagramSocket) {
            ((DatagramSocket) socket).close();
        } else if (socket instanceof Closeable) {
            try {
                ((Closeable) socket).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
