/*
 * Stand-in for a play-services-measurement internal flag class (the library is not served).
 */
package com.google.android.gms.internal.measurement;

public final class s4_2 {
    public static void a() {
    }
}
