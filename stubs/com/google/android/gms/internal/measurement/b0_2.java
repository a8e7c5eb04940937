/*
 * Stand-in for play-services-measurement's internal event-listener wrapper (the library is not
 * served): the binder-side wrapper of an OnEventListener.
 */
package com.google.android.gms.internal.measurement;

import app.events.MeasurementListener;

public final class b0_2 {
    public final MeasurementListener listener;

    public b0_2(MeasurementListener listener) {
        this.listener = listener;
    }
}
