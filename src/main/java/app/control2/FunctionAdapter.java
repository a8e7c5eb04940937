package app.control2;

import java.util.function.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Lets a Function1 callback act as a java.util.function.Function. Any non-Unit result makes the cast
 * throw.
 */
public final class FunctionAdapter implements Function {
    public final Function1 function;

    public FunctionAdapter(Function1 callback) {
        this.function = callback;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 function1 = this.function;
        return (Unit) function1.invoke(obj);
    }
}
