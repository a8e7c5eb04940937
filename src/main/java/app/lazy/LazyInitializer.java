package app.lazy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The initializer of a lazily built value, selected by kind (DeviceSession kind 22 passes its
 * argument). No kind is known in this app (nothing creates that holder), so every kind reports
 * itself as unknown when the value is first asked for.
 */
public final class LazyInitializer extends Lambda implements Function0 {
    public final int kind;

    public LazyInitializer(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new IllegalStateException("No lazy value is known for kind " + this.kind);
    }
}
