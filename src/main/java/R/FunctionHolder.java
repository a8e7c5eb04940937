/*
 * Wraps a callback, fixed to the shared invalidate action, with value equality so that holders
 * compare and hash by their callback.
 */
package R;

import app.functions.Callback1;
import app.functions.Intrinsics;

public final class FunctionHolder {
    public final Callback1 function = NodeAction.INVALIDATE_ACTION;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FunctionHolder)) {
            return false;
        }
        return Intrinsics.areEqual(this.function, ((FunctionHolder) obj).function);
    }

    @Override
    public final int hashCode() {
        // The hash follows the same field that equals compares, so equal holders always hash
        // alike.
        return this.function.hashCode();
    }
}
