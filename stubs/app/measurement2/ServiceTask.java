/*
 * Stand-in for play-services-measurement's internal event recorder task (zziv; the library is not
 * served): recorded events are logged.
 */
package app.measurement2;

import android.os.Bundle;
import android.util.Log;

public class ServiceTask {
    public Object host = new AppMeasurementHost();

    public void recordEvent(String origin, String name, Bundle params, boolean a, boolean b, long timestamp) {
        Log.i("FA", "event " + origin + "/" + name + " " + params);
    }
}
