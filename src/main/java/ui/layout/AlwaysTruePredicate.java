/*
 * A one-argument function that ignores its argument and returns Boolean true;
 * ModifierUtils.materialize passes the shared INSTANCE to all.
 */
package ui.layout;

import functions.Callback1;
import internal.FunctionBase;

public final class AlwaysTruePredicate extends FunctionBase implements Callback1 {
    public static final AlwaysTruePredicate INSTANCE;

    public AlwaysTruePredicate(int arity) {
        super(arity);
    }

    static {
        INSTANCE = new AlwaysTruePredicate(1);
    }

    @Override
    public final Object invoke(Object element) {
        return Boolean.valueOf(true);
    }
}
