/*
 * Stand-in for play-services-measurement's measurement controller (the library is not served): its
 * event builder and clock; a dispatched event is logged.
 */
package app.measurement2;

import android.util.Log;

import com.google.android.gms.measurement.internal.zzbg;

public class MeasurementController {
    private final EventFactory eventFactory = new EventFactory();
    private final Object clock = new Object();

    public EventFactory getEventFactory() {
        return this.eventFactory;
    }

    public Object getClock() {
        return this.clock;
    }

    public void dispatchEvent(zzbg event, String appId) {
        Log.i("FA", "event " + event.origin + "/" + event.name + " " + event.params + " (" + appId + ")");
    }
}
