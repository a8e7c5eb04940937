package action;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback that hands its argument on to the wrapped function; kind tells the call
 * sites apart (MainActivity passes 2 for the authorization result).
 */
public final class ActionWrapper implements Function1 {
    public final int kind;
    public final Function1 function;

    public ActionWrapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        return this.function.invoke(value);
    }
}
