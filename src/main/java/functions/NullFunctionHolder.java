/*
 * Holds one shared LazyValue that wraps the null-returning function singleton.
 */
package functions;

import app.control.LazyValue;

public abstract class NullFunctionHolder {
    public static final LazyValue nullFunctionLazy = new LazyValue(NullFunction.INSTANCE);
}
