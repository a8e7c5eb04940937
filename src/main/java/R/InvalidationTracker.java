/*
 * Collects changed nodes in pending sets and asks a scheduler to run a deferred invalidateNodes
 * pass when the first change arrives. markChanged adds to whichever set the caller passes, and
 * only a pending total of exactly one schedules work. Later changes made before the pass empties
 * the sets therefore share one scheduled request. The deferred set is not counted toward that
 * total or toward hasPending.
 */
package R;

import app.collection.NodeSet;
import app.collection.SetOps;
import app.functions.Callback1;
import app.functions.ZeroArgFunction;
import app.platform.UpdateScheduler;

public final class InvalidationTracker {
    public final ZeroArgFunction onInvalidate;
    public final NodeSet inputNodes;
    public final NodeSet observerNodes;
    public final NodeSet outputNodes;
    public final Callback1 scheduler;
    public final NodeSet deferredNodes;

    public InvalidationTracker(UpdateScheduler updateScheduler, FunctionReference functionReference) {
        this.scheduler = updateScheduler;
        this.onInvalidate = functionReference;
        // Reading the field makes sure SetOps is initialised.
        int marker = SetOps.initMarker;
        this.inputNodes = new NodeSet();
        this.outputNodes = new NodeSet();
        this.observerNodes = new NodeSet();
        this.deferredNodes = new NodeSet();
    }

    /**
     * True while any of the input, observer or output sets holds entries.
     */
    public final boolean hasPending() {
        return this.inputNodes.hasEntries() || this.observerNodes.hasEntries() || this.outputNodes.hasEntries();
    }

    public final void markChanged(NodeSet nodeSet, Object obj) {
        // Example: the first add to an empty tracker makes the total 1 and schedules one pass, and
        // a second add makes it 2 and schedules nothing. When add returns false the total is not
        // checked.
        if (nodeSet.add(obj) && (this.inputNodes.size + this.outputNodes.size) + this.observerNodes.size == 1) {
            this.scheduler.invoke(new FunctionReference(0, this, InvalidationTracker.class, "invalidateNodes", "invalidateNodes()V", 0, 0));
        }
    }
}
