/*
 * Joins two modifier chains into one, outer before inner, forming a binary tree whose leaves are
 * visited left to right. all checks the outer side first and stops at the first false. foldIn
 * passes the accumulator through outer and then inner. toString folds the chain into a
 * comma-separated list in square brackets, such as [a, b].
 */
package ui.layout;

import functions.Callback1;
import functions.Function2;
import internal.Intrinsics;
import text.StringBuilders;

public final class CombinedModifier implements ModifierElement {
    public final ModifierElement outer;
    public final ModifierElement inner;

    public CombinedModifier(ModifierElement outer, ModifierElement inner) {
        super();
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public final boolean all(Callback1 predicate) {
        return this.outer.all(predicate) && this.inner.all(predicate);
    }

    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        return this.inner.foldIn(this.outer.foldIn(initial, operation), operation);
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof CombinedModifier) && (Intrinsics.areEqual(this.outer, ((CombinedModifier) other).outer)) && (Intrinsics.areEqual(this.inner, ((CombinedModifier) other).inner)) ? true : false;
    }

    @Override
    public final int hashCode() {
        // inner is weighted by 31, so swapping outer and inner usually changes the hash.
        return this.inner.hashCode() * 31 + this.outer.hashCode();
    }

    @Override
    public final String toString() {
        return StringBuilders.appendAndBuild(new StringBuilder("["), (String) this.foldIn("", ElementStringJoiner.INSTANCE), ']');
    }
}
