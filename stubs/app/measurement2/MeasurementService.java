/*
 * Stand-in for play-services-measurement's internal service client (zzkp/zzlb; the library is not
 * served): never connected; session state and events are kept in memory and logged.
 */
package app.measurement2;

import android.os.Bundle;
import android.util.Log;

public class MeasurementService {
    public Object host = new AppMeasurementHost();
    public MeasurementServiceInterface service;
    private final SessionState sessionState = new SessionState();
    private final MeasurementLogger logger = new MeasurementLogger();
    private final EventRecorder eventRecorder = new EventRecorder();

    /** The connected service (BackgroundTask's name for service); never connected here. */
    public MeasurementServiceInterface remoteService;
    private ExoPlayerImpl eventStore;

    public void checkThread() {
        checkOnWorkerThread();
    }

    public void ensureInitialized() {
        checkInitialized();
    }

    public void markServiceUsed() {
        afterServiceCall();
    }

    /** The app metadata sent with a service call. */
    public com.google.android.gms.measurement.internal.zzo buildMetadata(boolean withConsent) {
        return new com.google.android.gms.measurement.internal.zzo();
    }

    /** Runs a service task (on the caller's thread here: there is no service thread). */
    public void enqueue(Runnable task) {
        task.run();
    }

    public synchronized ExoPlayerImpl getEventStore() {
        if (this.eventStore == null) {
            this.eventStore = new ExoPlayerImpl();
            this.eventStore.host = this.host;
        }
        return this.eventStore;
    }

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public void afterServiceCall() {
    }

    public SessionState getSessionState() {
        return this.sessionState;
    }

    public MeasurementLogger getLogger() {
        return this.logger;
    }

    public EventRecorder getEventRecorder() {
        return this.eventRecorder;
    }

    /** Records user properties and events (logged). */
    public static final class EventRecorder {
        public void setUserProperty(long timestamp, Object value, String origin, String name) {
            Log.i("FA", "user property " + name + "=" + value);
        }

        public void logEvent(long timestamp, Bundle params, String origin, String name) {
            Log.i("FA", "event " + origin + "/" + name + " " + params);
        }
    }
}
