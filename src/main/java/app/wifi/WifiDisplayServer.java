package app.wifi;

import android.graphics.Point;

import app.dispatch.TaskDispatcher;
import app.manager.AirplayManager;
import app.session.SessionTable;
import com.teltetix.mirrorbros.RXService;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The Wi-Fi display ("EZ display") server: UDP discovery and the TCP stream server, both on port
 * 2425 (TaskDispatcher opcode 6 starts them). Stream senders are matched to the remote-control
 * sessions of the service's coordinator.
 */
public final class WifiDisplayServer {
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

    public WifiDisplayServer(RXService service, String name) {
        this.service = service;
        this.config = new Config(name);
    }

    /**
     * Starts both servers and blocks the calling thread accepting stream senders until stop();
     * a null resolution announces 800x480.
     */
    public final void start(Point resolution) {
        new TaskDispatcher(this, resolution, 6).run();
    }

    /** Closes the discovery socket and the stream server socket, which ends start(). */
    public final void stop() {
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
