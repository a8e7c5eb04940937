package app.projector;

import android.util.Log;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import app.remote.ApiHandle;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the EZ-display projectors this sender talks to, by address: their records, the handles
 * registered for each (listeners), and the UDP socket control messages go out on. A connection's
 * reader (BackgroundTask kind 7) hands each message to onMessage and reports errors and the end of
 * the connection here; the handles of that address hear of them.
 */
public final class ProjectorManager {
    private static ProjectorManager instance;

    /** Address to the Set of ApiHandles registered for that projector. */
    public final HashMap listeners = new HashMap();
    /** Address to the projector record of an open connection. */
    public final HashMap projectors = new HashMap();
    public DatagramSocket socket;

    public static synchronized ProjectorManager getInstance() {
        if (instance == null) {
            instance = new ProjectorManager();
        }
        return instance;
    }

    /** The record for a projector at address, made on first use; kept while its connection is open. */
    public final Falcon$ProjectorInfo connect(InetAddress address) {
        synchronized (this.projectors) {
            Falcon$ProjectorInfo info = (Falcon$ProjectorInfo) this.projectors.get(address);
            if (info == null) {
                info = new Falcon$ProjectorInfo();
                info.address = address;
                info.name = address.getHostAddress();
                info.displayName = info.name;
                info.properties = new HashMap();
                info.pendingCount = new AtomicInteger(0);
                this.projectors.put(address, info);
            }
            return info;
        }
    }

    /** Sends one datagram to the projector at address and port, on the shared UDP socket. */
    public final synchronized void send(InetAddress address, int port, byte[] data) throws IOException {
        if (this.socket == null) {
            this.socket = new DatagramSocket();
        }
        this.socket.send(new DatagramPacket(data, data.length, address, port));
    }

    /** Hands a message read from the projector to each handle registered for its address. */
    public final void onMessage(Falcon$ProjectorInfo info, String message) {
        for (Object handle : handlesOf(info.address)) {
            ((ApiHandle) handle).onResponse(message);
        }
    }

    private Set handlesOf(InetAddress address) {
        synchronized (this.listeners) {
            Set set = (Set) this.listeners.get(address);
            // a copy, so that a handle may unregister itself while it is called
            return set == null ? new HashSet() : new HashSet(set);
        }
    }

    public static void disconnect(ProjectorManager manager, InetAddress address) {
        synchronized (manager.projectors) {
            manager.projectors.remove(address);
        }
    }

    /** A failed send drops the projector's connection state, as the end of its reader does. */
    public static void dropConnection(ProjectorManager manager, InetAddress address) {
        disconnect(manager, address);
    }

    public static void notifyError(ProjectorManager manager, InetAddress address, Exception e) {
        Log.e("ProjectorManager", "connection error " + address, e);
    }

    public static void reportSendError(ProjectorManager manager, InetAddress address, IOException e) {
        Log.e("ProjectorManager", "send error " + address, e);
    }

    /** Tells each handle registered for address that its connection was lost. */
    public static void notifyClosed(ProjectorManager manager, InetAddress address) {
        for (Object handle : manager.handlesOf(address)) {
            ((ApiHandle) handle).onConnectionLost();
        }
    }
}
