/*
 * Stand-in for a play-services-measurement internal class whose monitor guards network setup (the
 * library is not served).
 */
package com.google.android.gms.internal.measurement;

public final class O_2 {
}
