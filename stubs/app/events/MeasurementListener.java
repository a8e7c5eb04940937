/*
 * Stand-in for play-services-measurement's OnEventListener (AppMeasurement SDK; the library is not
 * served): told of each measurement event.
 */
package app.events;

import android.os.Bundle;

public interface MeasurementListener {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
