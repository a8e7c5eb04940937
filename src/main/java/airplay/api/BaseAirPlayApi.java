/*
 * Base for AirPlay APIs; every instance shares one type 0 ApiFactory pool. connect returns any
 * current session to the pool, obtains a controller for the builder and adds a new handle to the
 * controller's listener list; disconnect recycles the session and removes the handle.
 */
package airplay.api;

import airplay.AirPlayController;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.TrackableApi;

public abstract class BaseAirPlayApi extends TrackableApi {
    /**
     * Static, so every AirPlay API instance draws controllers from the same pool.
     */
    public static final ApiFactory factory = new ApiFactory(0);
    public AirPlayController session;
    public final ApiBuilder builder;
    public ApiHandle sessionListener;

    public BaseAirPlayApi(ApiBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    public final void connect() {
        // On reconnect the old handle is removed and the old session recycled before a new one is
        // obtained.
        if (session != null) {
            synchronized (session.listeners) {
                session.listeners.remove(sessionListener);
            }
            factory.recycle(session, builder);
        }
        session = (AirPlayController) factory.obtain(builder);
        // A new handle each time, so the contains check matches only this exact object.
        sessionListener = new ApiHandle(this);
        // The listener list is shared with other APIs on the same controller, so each change is
        // made under its lock.
        synchronized (session.listeners) {
            if (!session.listeners.contains(sessionListener)) {
                session.listeners.add(sessionListener);
            }
        }
        super.connect();
    }

    @Override
    public final void disconnect() {
        if (session != null) {
            factory.recycle(session, builder);
            synchronized (session.listeners) {
                session.listeners.remove(sessionListener);
            }
            // Cleared so a second disconnect skips the recycle.
            session = null;
        }
        super.disconnect();
    }
}
