/*
 * Stand-in for play-services-measurement's internal phenotype flag supplier (the library is not
 * served).
 */
package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

public final class v3_2 {
    public static final Supplier<u3_2> b = u3_2::new;
}
