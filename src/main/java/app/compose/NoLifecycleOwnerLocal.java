/*
 * Supplies a no-argument lambda that fails with IllegalStateException whenever it is invoked; it
 * serves as the fallback when no lifecycle owner local is found.
 */
package app.compose;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoLifecycleOwnerLocal extends Lambda implements Function0 {
    public static final NoLifecycleOwnerLocal DEFAULT = new NoLifecycleOwnerLocal(0);

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present".toString());
    }

    /**
     * The integer is passed to Lambda as the arity; DEFAULT uses 0, matching Function0.
     */
    public NoLifecycleOwnerLocal(int i) {
        super(i);
    }
}
