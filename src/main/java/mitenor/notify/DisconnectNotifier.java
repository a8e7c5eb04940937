/*
 * Runnable that tells the connection listener of the ProjectorApi owning its handle that the
 * connection ended.
 */
package mitenor.notify;

import com.teltetix.androidkit.mitenor.MessageApi;

import app.remote.ApiHandle;

public final class DisconnectNotifier implements Runnable {
    public final ApiHandle apiRef;

    public DisconnectNotifier(ApiHandle apiRef) {
        this.apiRef = apiRef;
    }

    @Override
    public final void run() {
        ProjectorApi api = (ProjectorApi) this.apiRef.owner;
        MessageApi.ConnectionManager listener = api.connectionListener;
        // With no listener set, the disconnect goes unreported.
        if (listener != null) {
            listener.onDisconnect(api);
        }
    }
}
