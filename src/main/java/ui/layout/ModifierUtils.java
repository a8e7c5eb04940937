/*
 * Materializes a modifier chain inside session replaceable groups. When all reports false, the
 * chain is refolded from ModifierCompanion.INSTANCE with a mode-1 ElementStringJoiner, which
 * appends each element again through then. Otherwise the same object is returned.
 */
package ui.layout;

import runtime.Session;

public abstract class ModifierUtils {
    public static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    public static final ModifierElement materialize(Session session, ModifierElement modifier) {
        session.startReplaceableGroup(439770924, null, 0, null);
        // Rebuilds the chain by folding its elements unless every element passes the predicate.
        if (!modifier.all(AlwaysTruePredicate.INSTANCE)) {
            session.startReplaceableGroup(1219399079, null, 0, null);
            modifier = (ModifierElement) modifier.foldIn(ModifierCompanion.INSTANCE, new ElementStringJoiner(2, 1));
            // The inner group closes before the outer one, so the groups stay balanced on both
            // paths.
            session.endReplaceableGroup(false);
        }

        session.endReplaceableGroup(false);
        return modifier;
    }
}
