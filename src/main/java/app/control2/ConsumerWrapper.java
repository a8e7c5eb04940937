/*
 * Adapts a Kotlin Function1 to java.util.function.Consumer, so accept hands each value straight to
 * the function. The kind chosen at construction picks a branch, and each branch checks that the
 * function is non-null and then invokes it once with the value.
 */
package app.control2;

import app.service.ServiceDebugInfo;
import com.teltetix.mirrorbros.RXService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.function.Consumer;

public final class ConsumerWrapper implements Consumer {
    public final int kind;
    public final Function1 function;

    /**
     * The argument is cast to Function1 here, so an object that is not one fails at construction
     * with ClassCastException.
     */
    public ConsumerWrapper(b7.i function, int kind) {
        this.kind = kind;
        this.function = (Function1) function;
    }

    @Override
    public final void accept(Object obj) {
        Function1 target = this.function;
        switch (this.kind) {
            case 0:
                ServiceDebugInfo serviceDebugInfo = RXService.analyticsInitializer;
                Intrinsics.checkNotNullParameter(target, "$tmp0");
                target.invoke(obj);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(target, "$tmp0");
                target.invoke(obj);
                return;
            default:
                Intrinsics.checkNotNullParameter(target, "$tmp0");
                target.invoke(obj);
                return;
        }
    }
}
