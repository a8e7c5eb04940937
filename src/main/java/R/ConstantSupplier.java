/*
 * Zero-argument function objects that return a constant picked by a kind code, with one shared
 * instance for each of the two results.
 */
package R;

import app.functions.FunctionBase;
import app.functions.ZeroArgFunction;
import app.values.UnitValue;

public final class ConstantSupplier extends FunctionBase implements ZeroArgFunction {
    public static final ConstantSupplier FALSE_PROVIDER = new ConstantSupplier(0, 0);
    public static final ConstantSupplier UNIT_PROVIDER = new ConstantSupplier(0, 1);
    public final int kind;

    public ConstantSupplier(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override // app.functions.ZeroArgFunction
    public final Object invoke() {
        // Kind 0 returns Boolean false. Every other kind, including the 1 used by UNIT_PROVIDER,
        // returns the unit singleton.
        switch (this.kind) {
            case 0:
                return false;
            default:
                return UnitValue.INSTANCE;
        }
    }
}
