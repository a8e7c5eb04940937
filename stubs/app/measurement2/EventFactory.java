/*
 * Stand-in for play-services-measurement's event builder (the library is not served).
 */
package app.measurement2;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzbg;

public class EventFactory {
    public zzbg createEvent(String name, Bundle params, String origin, long timestamp, boolean checkName) {
        return new zzbg(name, params, origin, timestamp);
    }
}
