package app.wifi;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.connection.ConnectionInfo;
import app.dispatch.TaskDispatcher;
import app.manager.AirplayManager;
import app.messaging.MessageTask;
import app.options.ControlOptions;
import app.remotecontrol2.ControlUnit;
import app.session.SessionTable;
import com.teltetix.mirrorbros.RXService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Wi-Fi display ("EZ display") server: UDP discovery and the TCP stream server, both on port
 * 2425 (TaskDispatcher opcode 6 starts them), and the TCP server of the senders' JSON-RPC
 * remote-control channel. Each remote-control connection becomes a session
 * (remotecontrol2.ControlUnit) of the service's coordinator once the sender describes itself;
 * stream senders are matched to these sessions by address.
 */
public final class WifiDisplayServer {
    /**
     * The port of the remote-control channel: the one the discovery reply announces in its second
     * field ("2:9487:yellowDuck:name:").
     */
    public static final int REMOTE_CONTROL_PORT = 9487;

    /** The settings the server announces: the device name of discovery replies. */
    public static final class Config {
        public final String name;

        public Config(String name) {
            this.name = name;
        }
    }

    public final RXService service;
    public final Config config;
    public AirplayManager manager;
    /** The remote-control channel's server socket while it is open. */
    public ServerSocket remoteServerSocket;
    /** The remote-control sessions this server accepted and has not yet seen closed. */
    public final List<ControlUnit> remoteSessions = new ArrayList<>();
    /** Set by stop(); a start() that has not opened its sockets yet opens none. */
    public volatile boolean stopped;
    /**
     * Released once the stream server waits for its first sender (AirplayManager.waitForClient) or
     * start() has given up, so that stop() finds the sockets to close.
     */
    public final CountDownLatch started = new CountDownLatch(1);

    public WifiDisplayServer(RXService service, String name) {
        this.service = service;
        this.config = new Config(name);
    }

    /**
     * Starts the servers and blocks the calling thread accepting stream senders until stop();
     * a null resolution announces 800x480.
     */
    public final void start(Point resolution) {
        try {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                try {
                    ServerSocket remote = new ServerSocket();
                    remote.setReuseAddress(true);
                    remote.bind(new InetSocketAddress(REMOTE_CONTROL_PORT));
                    remoteServerSocket = remote;
                    new Thread(() -> acceptRemoteSenders(remote), "EZRemote Server").start();
                } catch (IOException e) {
                    Log.e("WifiDisplayServer", "start: remote control port " + REMOTE_CONTROL_PORT, e);
                }
            }
            new TaskDispatcher(this, resolution, 6).run();
        } finally {
            started.countDown();
        }
    }

    /** Accepts remote-control connections until the server socket is closed. */
    private void acceptRemoteSenders(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            Log.d("WifiDisplayServer", "remote control connected: " + socket.getInetAddress());
            app.control2.ControlUnit coordinator = service.controlUnit;
            // get_service answers with the service the discovery reply announces.
            HashMap info = new HashMap();
            info.put("service", "1b9f");
            // Once the sender has described itself it is a session of the coordinator (once). That
            // happens on the main thread, the session hub's, before the description is answered.
            Function1 onDescription = described -> {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (coordinator != null && !coordinator.sessions.contains(described)) {
                        coordinator.onTXSessionConnected((ControlUnit) described);
                    }
                    done.countDown();
                });
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Unit.INSTANCE;
            };
            ControlUnit unit = new ControlUnit(this.service, null, socket, coordinator,
                    new ConnectionInfo(info, new HashMap()), new ControlOptions(), null, onDescription,
                    new MessageTask(this.service.airHolder));
            synchronized (remoteSessions) {
                remoteSessions.removeIf(open -> ((Socket) open.connection.sender.socket).isClosed());
                remoteSessions.add(unit);
            }
        }
    }

    /**
     * Closes the discovery socket, the stream server socket (which ends start()) and the
     * remote-control server, and disconnects the remote-control sessions.
     */
    public final void stop() {
        synchronized (this) {
            stopped = true;
            if (remoteServerSocket != null) {
                try {
                    remoteServerSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (remoteSessions) {
            for (ControlUnit unit : remoteSessions) {
                unit.notifyDisconnect();
            }
            remoteSessions.clear();
        }
        try {
            // The stream server's sockets exist once start() waits for its first sender.
            started.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        AirplayManager manager = this.manager;
        if (manager == null) {
            return;
        }
        manager.running = false;
        SessionTable session = manager.session;
        if (session != null) {
            if (session.thread instanceof Thread) {
                ((Thread) session.thread).interrupt();
            }
            SessionTable.closeSocket(session);
        }
        if (manager.serverSocket instanceof ServerSocket) {
            try {
                ((ServerSocket) manager.serverSocket).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
