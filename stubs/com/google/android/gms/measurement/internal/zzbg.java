/*
 * Stand-in for play-services-measurement's event parcel (zzbg; the library is not served): an event
 * name with its params, origin and time.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class zzbg {
    public final String name;
    public final Bundle params;
    public final String origin;
    public final long timestamp;

    public zzbg(String name, Bundle params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
