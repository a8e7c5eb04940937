/*
 * Runs one of two notifications for a projector, chosen by the mode passed at construction. Mode 0
 * announces a found projector to every registered ProjectorListener. Any other value reports a
 * lost connection to each ApiHandle registered under the projector's address. Each path holds the
 * lock on the manager collection it reads, so other code that synchronizes on the same collection
 * cannot change it during the loop.
 */
package app.projector;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import mitenor.notify.ProjectorListener;
import app.remote.ApiHandle;
import app.util.AppConstants;

public final class ProjectorEventDispatcher implements Runnable {
    public final int mode;
    public final ProjectorManager manager;
    public final Falcon$ProjectorInfo projectorInfo;

    public ProjectorEventDispatcher(ProjectorManager projectorManager, Falcon$ProjectorInfo falcon$ProjectorInfo, int i) {
        this.mode = i;
        this.manager = projectorManager;
        this.projectorInfo = falcon$ProjectorInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ProjectorManager projectorManager = this.manager;
        Falcon$ProjectorInfo falcon$ProjectorInfo = this.projectorInfo;
        // Only 0 is tested, so every other mode value, negative ones included, takes the
        // connection-lost path.
        switch (i) {
            case 0:
                String str = falcon$ProjectorInfo.displayName;
                int i2 = AppConstants.logLevel;
                synchronized (projectorManager.listeners) {
                    Iterator it = projectorManager.listeners.listIterator();
                    while (it.hasNext()) {
                        ((ProjectorListener) it.next()).onProjectorFound(falcon$ProjectorInfo);
                    }
                }
                return;
            default:
                synchronized (projectorManager.connectionHandles) {
                    // The map is keyed by the projector's InetAddress. A null set means no handle
                    // registered for that address, so nothing is notified and the branch below
                    // only reads the host address.
                    Set set = (Set) projectorManager.connectionHandles.get(falcon$ProjectorInfo.address);
                    if (set != null) {
                        // iterate over a copy so handles may unregister themselves
                        HashSet<ApiHandle> hashSet = new HashSet(set);
                        // Each handle in the snapshot is told exactly once, even if the live set
                        // shrinks while the loop runs.
                        for (ApiHandle apiHandle : hashSet) {
                            Objects.toString(apiHandle);
                            int i3 = AppConstants.logLevel;
                            apiHandle.onConnectionLost();
                        }
                    } else {
                        falcon$ProjectorInfo.address.getHostAddress();
                        int i3 = AppConstants.logLevel;
                    }
                }
                return;
        }
    }
}
