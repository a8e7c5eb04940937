/*
 * The empty modifier chain: it has no elements, so all is true for any predicate and foldIn hands
 * back the accumulator untouched.
 */
package ui.layout;

import functions.Callback1;
import functions.Function2;

public final class ModifierCompanion implements ModifierElement {
    public static final ModifierCompanion INSTANCE;

    static {
        INSTANCE = new ModifierCompanion();
    }

    @Override
    public final boolean all(Callback1 predicate) {
        return true;
    }

    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        return initial;
    }

    /**
     * Returning other makes the empty chain a left identity; ModifierElement.then makes it a right
     * identity.
     */
    @Override
    public final ModifierElement then(ModifierElement other) {
        return other;
    }

    @Override
    public final String toString() {
        return "Modifier";
    }
}
