/*
 * Holds one DeviceSession per API object and swaps it under the object's lock. connect releases
 * any current session, builds a fresh ConnectionCallback and session, lets a subclass hook in
 * through onSessionCreated, then calls the parent connect. disconnect releases and clears the
 * session. Subclasses reach the session only through the synchronized getSession, so another
 * thread sees the latest session, or null after disconnect.
 */
package app.cast2;

import android.content.Context;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.ConnectionManager;
import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.TrackableApi;

import app.cast.ConnectionCallback;

public abstract class AbstractSessionApi extends TrackableApi {
    public final Context context;
    public final ConnectionManager connectionManager;
    public final DeviceInfo device;
    public DeviceSession session;
    public ConnectionCallback sessionListener;

    public AbstractSessionApi(ApiBuilder apiBuilder) {
        super(apiBuilder);
        this.context = apiBuilder.getContext();
        this.connectionManager = apiBuilder.getConnectionManager();
        this.device = apiBuilder.getDevice();
    }

    public final synchronized DeviceSession getSession() {
        return session;
    }

    @Override
    public final synchronized void connect() {
        if (session != null) {
            DeviceSession.release(session, this.sessionListener);
        }
        this.sessionListener = new ConnectionCallback(this, 1);
        this.session = DeviceSession.create(context, device, this, sessionListener);
        // Runs before super.connect, so a subclass can prepare the new session before the parent
        // connect proceeds.
        onSessionCreated(this.session);
        super.connect();
    }

    public void onSessionCreated(DeviceSession session) {

    }

    @Override
    public final synchronized void disconnect() {
        if (session != null) {
            DeviceSession.release(session, this.sessionListener);
            session = null;
        }
        super.disconnect();
    }
}
