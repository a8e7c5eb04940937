/*
 * Stand-in for play-services-measurement's internal host (zzhj; the library is not served): clock,
 * configuration, scheduler and session client of a measurement instance that is never enabled.
 */
package app.measurement2;

public final class AppMeasurementHost {
    public final Object clock = new Object();
    public final ConfigBundle config = new ConfigBundle();
    public final MeasurementScheduler scheduler = new MeasurementScheduler();
    public android.content.Context context;
    private MeasurementService measurementService;
    private final SessionClient sessionClient = new SessionClient();

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public synchronized MeasurementService getMeasurementService() {
        if (this.measurementService == null) {
            this.measurementService = new MeasurementService();
            this.measurementService.host = this;
        }
        return this.measurementService;
    }

    public boolean isEnabled() {
        return false;
    }

    public SessionClient getSessionClient() {
        return this.sessionClient;
    }

    /** Told when a measurement session expires. */
    public static final class SessionClient {
        public void onSessionExpired() {
        }
    }
}
