/*
 * Stand-in for play-services-measurement's user-property query task (the library is not served):
 * the service is never connected, so the receiver gets no properties.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.T_2;
import com.google.android.gms.measurement.internal.zzo;

public final class QueryTask implements Runnable {
    public final MeasurementService service;
    public final String origin;
    public final String name;
    public final zzo appInfo;
    public final T_2 receiver;
    public final int kind;

    public QueryTask(MeasurementService service, String origin, String name, zzo appInfo, T_2 receiver, int kind) {
        this.service = service;
        this.origin = origin;
        this.name = name;
        this.appInfo = appInfo;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.service.getLogger().warning.log("Failed to get user properties; not connected to service");
        if (this.receiver != null) {
            this.receiver.onBundle(new byte[0]);
        }
    }
}
