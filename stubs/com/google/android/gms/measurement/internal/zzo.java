/*
 * Stand-in for play-services-measurement's app metadata parcel zzo (the library is not served).
 */
package com.google.android.gms.measurement.internal;

public final class zzo {
    public String packageName;
}
