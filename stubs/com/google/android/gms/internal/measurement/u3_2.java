/*
 * Stand-in for play-services-measurement's internal phenotype flags (the library is not served).
 */
package com.google.android.gms.internal.measurement;

public final class u3_2 {
}
