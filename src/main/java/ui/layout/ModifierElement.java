/*
 * all tests elements, foldIn reduces them in order, and then appends another chain.
 */
package ui.layout;

import functions.Callback1;
import functions.Function2;

public interface ModifierElement {
    int STABILITY = 0;

    boolean all(Callback1 predicate);

    Object foldIn(Object initial, Function2 operation);

    default ModifierElement then(ModifierElement other) {
        // Appending the empty chain returns this, so then never wraps the empty chain.
        return other == ModifierCompanion.INSTANCE ? this : new CombinedModifier(this, other);
    }
}
