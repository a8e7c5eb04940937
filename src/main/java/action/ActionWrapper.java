package action;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback that hands its argument on to the wrapped function; kind tells the call
 * sites apart. Kind 2 (MainActivity) takes the authorization result and hands on whether the
 * "powered by" watermark shows: it does unless the device is authorized.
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
        if (this.kind == 2) {
            return this.function.invoke(!((Boolean) value));
        }
        return this.function.invoke(value);
    }
}
