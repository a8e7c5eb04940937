/*
 * Starts and stops the shared ProjectorManager's discovery, and reports what it found. search
 * opens a broadcast UDP socket, starts the reply reader (DiscoveryTask mode 0) and then has
 * refreshState send the first probe. stop marks discovery stopped, cancels the pending probe
 * timer, closes the socket and forgets found devices. All state lives in the manager, guarded by
 * its lock and by the lock of its found map.
 */
package app.projector;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.DeviceFinderBase;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds EZ displays and projectors through ProjectorManager's discovery (DiscoveryTask): a reader of
 * the replies, and the probes that repeat until stop().
 */
public final class ProjectorFinder extends DeviceFinderBase {
    public ProjectorFinder(DeviceFinder finder) {
        super(finder);
    }

    @Override
    public void search() {
        ProjectorManager manager = ProjectorManager.getInstance();
        synchronized (manager) {
            // A search that is already running returns at once, so a second call opens no second
            // socket or reader.
            if (!manager.stopped) {
                return;
            }
            try {
                manager.socket = new DatagramSocket();
                manager.socket.setBroadcast(true);
            } catch (SocketException e) {
                e.printStackTrace();
                return;
            }
            manager.finder = this.finder;
            manager.stopped = false;
            // Resetting probeDelay makes a restarted discovery wait 1 s before its next probe
            // again.
            manager.probeDelay = 1;
            // A probe whose timer stop() took away is over.
            manager.currentSession = null;
            new Thread(new DiscoveryTask(manager, 0), "ProjectorDiscovery").start();
        }
        // refreshState is synchronized itself; with currentSession cleared, it starts the first
        // probe thread.
        manager.refreshState();
    }

    @Override
    public void search(String pref) {
    }

    @Override
    public void stop() {
        ProjectorManager manager = ProjectorManager.getInstance();
        synchronized (manager) {
            manager.stopped = true;
            if (manager.probeRunnable != null) {
                manager.handler.removeCallbacks(manager.probeRunnable);
                manager.probeRunnable = null;
            }
            if (manager.socket != null) {
                // Closing the socket makes a receive that is blocked on it throw.
                manager.socket.close();
            }
            synchronized (manager.found) {
                manager.found.clear();
            }
        }
    }

    @Override
    public List getDevices() {
        ProjectorManager manager = ProjectorManager.getInstance();
        synchronized (manager.found) {
            // A copy, so callers can walk it while replies keep adding devices.
            return new ArrayList(manager.found.values());
        }
    }
}
