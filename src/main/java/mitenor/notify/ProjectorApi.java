/*
 * Implements MessageApi by forwarding key presses, vendor keys and JSON-RPC strings to the
 * projector info object, while connect and disconnect register and unregister a listener handle
 * with it. The handle is built around this instance, and the notifier runnables in this package
 * read the two listener fields back from it.
 */
package mitenor.notify;

import android.os.Handler;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.MessageApi;
import com.teltetix.androidkit.mitenor.TrackableApi;
import com.teltetix.falcon.Falcon$ProjectorInfo;

import app.projector.ProjectorManager;
import app.remote.ApiHandle;

public final class ProjectorApi extends TrackableApi implements MessageApi {
    public Falcon$ProjectorInfo projectorInfo;
    public Handler handler;
    public ApiHandle handle;
    public MessageApi.ConnectionManager connectionListener;
    public MessageApi.MessageListener messageListener;

    // public methods
    @Override
    public final void sendJSONRPC(int sessionId, String json) {
        projectorInfo.sendRequest(sessionId, json);
    }

    @Override
    public final void sendJSONRPC(String json) {
        // Without an explicit session, this overload sends with the fixed id 6.
        projectorInfo.sendRequest(6, json);
    }

    @Override
    public final void connect() {
        // A handle left from an earlier connect is unregistered first, so it does not stay
        // registered alongside the new one.
        if (this.handle != null) {
            this.projectorInfo.unregisterListener(this.handle);
        }
        this.handle = new ApiHandle(1, this);
        this.projectorInfo.registerListener(handle);
        super.connect();
    }

    @Override
    public final void disconnect() {
        ApiHandle handle = this.handle;
        Falcon$ProjectorInfo projectorInfo = this.projectorInfo;
        // The handle field is kept after this, and a later connect unregisters it again before
        // replacing it.
        projectorInfo.unregisterListener(handle);
        // reset the session state before releasing the connection
        projectorInfo.sessionId = "";
        projectorInfo.requestId = "";
        projectorInfo.pendingCount.set(0);
        projectorInfo.closed = true;
        ProjectorManager.release(ProjectorManager.getInstance(), projectorInfo.address);
        super.disconnect();
    }

    @Override
    public final void sendKeyAsync(int key) {
        projectorInfo.sendCommand(1, key, false);
    }

    @Override
    public final void sendKeySync(int key) {
        projectorInfo.sendCommand(1, key, true);
    }

    @Override
    public final void sendVendorKey(int key) {
        projectorInfo.sendCommand(10, key, false);
    }

    public ProjectorApi(ApiBuilder builder) {
        super(builder);
    }
}
