package app.projector;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import app.measurement2.BackgroundTask;
import app.remote.ApiHandle;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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
    /** Address to the TCP connection this sender opened to that projector's message port. */
    public final HashMap connections = new HashMap();

    // Discovery (DiscoveryTask): mode 0 reads the replies, mode 1 sends the probes, again and again
    // through probeRunnable (1 s, then every 2 s) until stopped. Each projector found goes to finder.
    public volatile boolean stopped = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable probeRunnable;
    public int probeDelay = 1;
    public Thread currentSession;
    public DeviceFinder finder;
    /** Address to the PigeonDeviceInfo of each projector discovery found. */
    public final HashMap found = new HashMap();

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

    /**
     * The TCP connection to the projector's message port (its port), opened on first use: its reader
     * (BackgroundTask kind 7) runs until it ends, and the projector's record is kept while it is open.
     */
    public final Socket open(Falcon$ProjectorInfo info) throws IOException {
        synchronized (this.connections) {
            Socket connection = (Socket) this.connections.get(info.address);
            if (connection == null) {
                connection = new Socket();
                connection.connect(new InetSocketAddress(info.address, info.port), 5000);
                info.closed = false;
                synchronized (this.projectors) {
                    this.projectors.put(info.address, info);
                }
                this.connections.put(info.address, connection);
                new Thread(new BackgroundTask(this, null, info.address, connection.getInputStream(), 7), "ProjectorReader").start();
            }
            return connection;
        }
    }

    /** A message as it goes on the connection: its length (4 bytes, little-endian), then its UTF-8 text. */
    public static byte[] frame(String message) {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).put(text).array();
    }

    /** Sends one datagram to the projector at address and port, on the shared UDP socket. */
    public final synchronized void send(InetAddress address, int port, byte[] data) throws IOException {
        if (this.socket == null || this.socket.isClosed()) {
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

    /** Forgets the projector at address and closes the connection to it. */
    public static void disconnect(ProjectorManager manager, InetAddress address) {
        synchronized (manager.projectors) {
            manager.projectors.remove(address);
        }
        Socket connection;
        synchronized (manager.connections) {
            connection = (Socket) manager.connections.remove(address);
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** The app is done with the projector at address (ProjectorApi.disconnect): its connection closes. */
    public static void release(ProjectorManager manager, InetAddress address) {
        disconnect(manager, address);
    }

    /** A failed send drops the projector's connection state, as the end of its reader does. */
    public static void dropConnection(ProjectorManager manager, InetAddress address) {
        disconnect(manager, address);
    }

    public static void notifyError(ProjectorManager manager, InetAddress address, Exception e) {
        Log.e("ProjectorManager", "connection error " + address, e);
        for (Object handle : manager.handlesOf(address)) {
            ((ApiHandle) handle).onError(e);
        }
    }

    public static void reportSendError(ProjectorManager manager, InetAddress address, IOException e) {
        Log.e("ProjectorManager", "send error " + address, e);
        for (Object handle : manager.handlesOf(address)) {
            ((ApiHandle) handle).onError(e);
        }
    }

    /** Tells each handle registered for address that its connection was lost. */
    public static void notifyClosed(ProjectorManager manager, InetAddress address) {
        for (Object handle : manager.handlesOf(address)) {
            ((ApiHandle) handle).onConnectionLost();
        }
    }

    /** The probe's timer went off: the probe that ran is done, and the next one goes out. */
    public final void clearCurrentSession() {
        synchronized (this) {
            this.currentSession = null;
        }
        refreshState();
    }

    /** Sends the next discovery probe on a thread of its own, unless discovery stopped. */
    public final synchronized void refreshState() {
        if (!this.stopped && this.currentSession == null) {
            this.currentSession = new Thread(new DiscoveryTask(this, 1), "ProjectorProbe");
            this.currentSession.start();
        }
    }

    /**
     * Where the probes go: the broadcast address of the device's Wi-Fi network, and the address of
     * an up loopback interface, where devices on this device answer.
     */
    public static ArrayList getBroadcastAddresses() throws IOException {
        ArrayList addresses = new ArrayList();
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!iface.isUp() || !(iface.isLoopback() || iface.getName().startsWith("wlan"))) {
                continue;
            }
            for (InterfaceAddress address : iface.getInterfaceAddresses()) {
                InetAddress target = iface.isLoopback() ? address.getAddress() : address.getBroadcast();
                if (target instanceof java.net.Inet4Address && !addresses.contains(target)) {
                    addresses.add(target);
                }
            }
        }
        return addresses;
    }

    /** The EZ display discovery probe (UDP 2425): version:packet:user:host:command, command 1. */
    public static byte[] buildMessageProbe() {
        return ("1:" + System.currentTimeMillis() / 1000 + ":mitenor:" + android.os.Build.MODEL + ":1").getBytes();
    }

    /**
     * A projector's answer to "0:3" (port 63630): 0:4:name:model:port, where port is its TCP
     * message port.
     */
    public static void handleDiscoveryReply(ProjectorManager manager, DatagramPacket packet) {
        String[] parts = new String(packet.getData(), 0, packet.getLength()).trim().split(":");
        if (parts.length >= 5 && "4".equals(parts[1])) {
            found(manager, packet.getAddress(), parts[2], parts[3], Integer.parseInt(parts[4]), 63630, 0);
        }
    }

    /**
     * An EZ display's answer to the probe (port 2425): 2:controlPort:model:name:3:key=value...
     */
    public static void handleMessageReply(ProjectorManager manager, DatagramPacket packet) {
        String[] parts = new String(packet.getData(), 0, packet.getLength()).trim().split(":");
        if (parts.length >= 5 && "3".equals(parts[4])) {
            found(manager, packet.getAddress(), parts[3], parts[2], 2425, Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
        }
    }

    private static void found(ProjectorManager manager, InetAddress address, String name, String model, int port,
            int controlPort, int protocolType) {
        PigeonDeviceInfo device;
        synchronized (manager.found) {
            if (manager.found.containsKey(address + ":" + port)) {
                return;
            }
            Falcon$ProjectorInfo info = new Falcon$ProjectorInfo();
            info.address = address;
            info.name = name;
            info.displayName = name;
            info.modelName = model;
            info.port = port;
            info.controlPort = controlPort;
            info.protocolType = protocolType;
            info.serviceType = "";
            info.sessionId = "";
            info.properties = new HashMap();
            info.pendingCount = new AtomicInteger(0);
            device = new PigeonDeviceInfo();
            device.projectorInfo = info;
            device.sessionId = info.sessionId;
            manager.found.put(address + ":" + port, device);
        }
        if (manager.finder != null) {
            manager.finder.notifyListeneroOnDeviceAdded(device);
        }
    }
}
