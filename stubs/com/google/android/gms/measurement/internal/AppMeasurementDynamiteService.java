/*
 * Stand-in for play-services-measurement's AppMeasurementDynamiteService (the library is not served):
 * only its measurement host (a), which the code reaches.
 */
package com.google.android.gms.measurement.internal;

import app.measurement2.AppMeasurementHost;

public class AppMeasurementDynamiteService {
    public AppMeasurementHost a = new AppMeasurementHost();
}
