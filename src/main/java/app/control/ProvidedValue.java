/*
 * Holds one value supplied through p0_2, together with flags that record whether it is direct or
 * deferred, and an L0_2 holder. isResolved starts true and is the only field that can change.
 */
package app.control;

import B.L0_2;
import B.d_2;
import B.p0_2;

public final class ProvidedValue {
    public final L0_2 holder;
    public final boolean isDeferred;
    public boolean isResolved;
    public final p0_2 provider;
    public final Object value;
    public final boolean isDirect;

    public ProvidedValue(p0_2 provider, Object value, boolean isDirect, L0_2 holder, boolean isDeferred) {
        this.isDirect = isDirect;
        this.holder = holder;
        this.isDeferred = isDeferred;
        this.provider = provider;
        this.value = value;
        this.isResolved = true;
    }

    /**
     * A direct value resolves to null. Otherwise the stored value is returned if it is non-null,
     * and a null value ends in the d_2.u error with a fixed message.
     */
    public final Object resolve() {
        if (this.isDirect) {
            return null;
        }
        Object current = this.value;
        if (current != null) {
            return current;
        }
        d_2.u("Unexpected form of a provided value");
        throw null;
    }
}
