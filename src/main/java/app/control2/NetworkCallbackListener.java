/*
 * Listens for connectivity changes for one of two owners, chosen by index: 0 means the wrapper is
 * a MainActivity, and any other index means it is an RXService. For the activity, availability
 * sets firstStreamHandled, posts UI task 0 and sends ErrorState to the event dispatcher; loss
 * clears the flag, posts the same task and sends ScanningState. For the service, both availability
 * and loss refresh the network info and, while running, restart services by stopping and then
 * starting them. Capability and link property changes are only logged under the owner's tag.
 */
package app.control2;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {
    public final ContextWrapper wrapper;
    /**
     * The wrapper's type must agree with this value: onAvailable and onLost cast it, so a
     * mismatched pair throws ClassCastException on the first of those events, while the logging
     * callbacks never cast.
     */
    public final int index;

    public NetworkCallbackListener(ContextWrapper contextWrapper, int index) {
        super();
        this.index = index;
        this.wrapper = contextWrapper;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                super.onAvailable(network);
                Log.d("MainActivity", "ConnectivityManager.onAvailable: " + network);
                MainActivity activity = (MainActivity) this.wrapper;
                // StateRegistrar index 0 reads this flag, so it is set before ErrorState.INSTANCE
                // is passed to eventDispatcher.transition.
                activity.firstStreamHandled = true;
                // runOnUiThread only queues task 0 when called from another thread, so the
                // transition on the next line can be processed before the task runs.
                activity.runOnUiThread(new MainActivityTask(activity, 0));
                activity.eventDispatcher.transition(ErrorState.INSTANCE);
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                super.onAvailable(network);
                Log.d("RXService", "ConnectivityManager.onAvailable: " + network);
                RXService rxService = (RXService) this.wrapper;
                // Network info is refreshed on every availability change; services are restarted,
                // stop then start, only while running is true, so stopped services stay stopped.
                rxService.refreshNetworkInfo();
                if (rxService.running) {
                    rxService.stopServices();
                    rxService.startServices();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
                // Capability changes only produce a log line and send no event to the state
                // machine.
                Log.d("MainActivity", "ConnectivityManager.onCapabilitiesChanged " + networkCapabilities);
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
                Log.d("RXService", "ConnectivityManager.onCapabilitiesChanged " + networkCapabilities);
                return;
        }
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
                Log.d("MainActivity", "ConnectivityManager.onLinkPropertiesChanged " + linkProperties);
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
                Log.d("RXService", "ConnectivityManager.onLinkPropertiesChanged " + linkProperties);
                return;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Log.d("MainActivity", "ConnectivityManager.onLost: " + network);
                MainActivity activity = (MainActivity) this.wrapper;
                // The flag is cleared before ScanningState is sent, mirroring onAvailable, so a
                // later PairingState event in the StartEvent state leads to NetworkDownEvent.
                activity.firstStreamHandled = false;
                activity.runOnUiThread(new MainActivityTask(activity, 0));
                activity.eventDispatcher.transition(ScanningState.INSTANCE);
                super.onLost(network);
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Log.d("RXService", "ConnectivityManager.onLost: " + network);
                // In this branch super.onLost runs before the refresh, while the activity branch
                // calls it last.
                super.onLost(network);
                RXService rxService = (RXService) this.wrapper;
                // Same refresh-then-restart sequence as in onAvailable.
                rxService.refreshNetworkInfo();
                if (rxService.running) {
                    rxService.stopServices();
                    rxService.startServices();
                    return;
                }
                return;
        }
    }
}
