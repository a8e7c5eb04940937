/*
 * Runnable that hands a stored connection error to the connection listener of the ProjectorApi
 * reached through its handle.
 */
package mitenor.notify;

import com.teltetix.androidkit.mitenor.MessageApi.ConnectionManager;

import app.remote.ApiHandle;

public final class ConnectionFailedNotifier implements Runnable {
    public final ApiHandle apiRef;
    public final Exception error;

    public ConnectionFailedNotifier(ApiHandle apiRef, Exception error) {
        this.apiRef = apiRef;
        this.error = error;
    }

    @Override
    public final void run() {
        // The handle's owner must be a ProjectorApi, or this cast throws ClassCastException.
        ProjectorApi api = (ProjectorApi) this.apiRef.owner;
        ConnectionManager listener = api.connectionListener;
        // Without a listener the failure is dropped.
        if (listener != null) {
            listener.onConnectionFailed(api, this.error);
        }
    }
}
