/*
 * Supplies, through one shared instance, a random integer above the 16-bit range each time invoke
 * is called.
 */
package app.ports;

import kotlin.random.Random;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless {@link Function0} producing an integer in [65536, {@code Integer.MAX_VALUE}].
 */
public final class RandomPortSupplier extends Lambda implements Function0 {
    public static final RandomPortSupplier INSTANCE = new RandomPortSupplier(0);

    @Override
    public final Object invoke() {
        int lowerBound = 65535 + 1;
        // nextInt(2147418112) gives 0..2147418111, so adding 65536 reaches exactly
        // Integer.MAX_VALUE and no higher.
        return Random.Default.nextInt(java.lang.Integer.MAX_VALUE - lowerBound + 1) + lowerBound;
    }

    public RandomPortSupplier(int arity) {
        super(arity);
    }
}
