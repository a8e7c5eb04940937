/*
 * Zero-argument function whose invoke always returns null, shared through the INSTANCE singleton
 * built with arity 0.
 */
package functions;

import callable.ZeroArgFunction;
import lambda.FunctionBase;

public final class NullFunction extends FunctionBase implements ZeroArgFunction {
    public static final NullFunction INSTANCE = new NullFunction(0);

    @Override
    public final Object invoke() {
        return null;
    }

    public NullFunction(int arity) {
        super(arity);
    }
}
