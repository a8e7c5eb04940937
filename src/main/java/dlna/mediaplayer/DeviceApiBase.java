/*
 * Adapts a TrackableApi to one of two backends, chosen by mode in the constructor. Mode 1 takes
 * its context from a Pigeon device and uses the builder's connection manager. Every other mode
 * creates an ApiFactory and keeps the builder as target. connect and disconnect branch on mode
 * again: mode 0 creates and destroys a NoOpMediaPlayerApi through the factory. The other branch
 * acquires a shared ProjectorSession, registers this object once as its observer, and undoes both
 * on disconnect. Subclasses hook in through onConnected and onDisconnecting.
 */
package dlna.mediaplayer;

import airplay.api.ApiFactory;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.TrackableApi;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;
import com.teltetix.falcon.Falcon;

import java.util.HashMap;

import projector.ProjectorSession;
import projector.ProjectorSessionManager;
import projector.ProjectorSessionObserver;

public abstract class DeviceApiBase extends TrackableApi {
    /**
     * In mode 1 this is the builder's connection manager, otherwise an ApiFactory; it is final, so
     * the constructor fixes it for the object's lifetime.
     */
    public final Object backend;
    /**
     * In mode 0 this holds the API made by the factory while connected; in the session branch it
     * holds the projector info that connect reads.
     */
    public Object context;
    /**
     * In mode 0 this holds the builder; in the session branch it holds the acquired
     * ProjectorSession and is null while disconnected.
     */
    public Object target;
    public final int mode;

    public DeviceApiBase(ApiBuilder builder, int mode) {
        super(builder);

        this.mode = mode;

        // Mode 1 wraps a Pigeon device; every other mode goes through the API factory
        switch (mode) {
            case 1:
                this.context = ((PigeonDeviceInfo) builder.getDevice()).a;
                this.backend = builder.getConnectionManager();
                return;

            default:
                this.backend = new ApiFactory(2);
                this.target = builder;
                return;
        }
    }

    /**
     * Called after the session is acquired and the observer registered, and before super.connect;
     * the default does nothing.
     */
    public void onConnected(ProjectorSession session) {
    }

    @Override
    public void connect() {
        switch (mode) {
            case 0:
                // The result goes into context so that disconnect can hand the same instance back
                // to destroyApi.
                context = (NoOpMediaPlayerApi) ((ApiFactory) backend).createApi((ApiBuilder) target);
                super.connect();
                return;

            default:
                Object localTarget = target;
                // The session work runs only while target is null, so a second connect while a
                // session is held does nothing; the constructor leaves target null only in mode 1.
                if (localTarget == null) {
                    Falcon.ProjectorInfo info = (Falcon.ProjectorInfo) context;
                    ProjectorSession session = ProjectorSessionManager.acquire(info, info.a);
                    this.target = session;
                    if (session.observable != null) {
                        HashMap observers = session.observers;
                        // The map check keeps one observer per API instance, and the map entry
                        // lets disconnect find that same observer again.
                        if (observers != null && !observers.containsKey(this)) {
                            ProjectorSessionObserver observer = new ProjectorSessionObserver(session, this);
                            session.observers.put(this, observer);
                            session.observable.addObserver(observer);
                        }
                    }
                    onConnected((ProjectorSession) target);
                    super.connect();
                }
                return;
        }
    }

    /**
     * Called while the session is still held and observed, before the observer is removed and the
     * session released.
     */
    public void onDisconnecting(ProjectorSession session) {
    }

    @Override
    public void disconnect() {
        switch (mode) {
            case 0:
                ((ApiFactory) backend).destroyApi((NoOpMediaPlayerApi) context, (ApiBuilder) target);
                // Drops the reference to the API instance that was just destroyed.
                this.context = null;
                super.disconnect();
                return;

            default:
                if (target != null) {
                    onDisconnecting((ProjectorSession) target);
                    ProjectorSession session = (ProjectorSession) target;
                    if (session.observable != null) {
                        HashMap observers = session.observers;
                        if (observers != null && observers.containsKey(this)) {
                            // The observer is looked up from the map because it is the instance
                            // registered in connect, which is the one deleteObserver must remove.
                            ProjectorSessionObserver observer = (ProjectorSessionObserver) session.observers.get(this);
                            session.observers.remove(this);
                            session.observable.deleteObserver(observer);
                        }
                    }
                    // Releasing and then nulling target lets a later connect acquire a fresh
                    // session and makes a repeated disconnect do nothing.
                    ProjectorSessionManager.release((ProjectorSession) target);
                    this.target = null;
                    super.disconnect();
                }
                return;
        }
    }
}
