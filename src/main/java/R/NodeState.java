/*
 * Node state that holds a dirty flag plus references to related renderer nodes and actions.
 */
package R;

public final class NodeState implements Dirtiable {
    public PacketRenderer effectNode;
    public NodeAction invalidateAction;
    public NodeAction resetAction;
    public boolean dirty;
    public PacketRenderer parentNode;
    public PacketRenderer rootNode;
    public PacketRenderer scopeNode;
    public PacketRenderer readNode;
    public PacketRenderer writeNode;
    public PacketRenderer updateNode;
    public PacketRenderer memoNode;

    @Override // R.Dirtiable
    public final void invalidate() {
        // Invalidating clears the flag. After the invalidate action runs on this node, isDirty
        // reports false until something sets the field again.
        this.dirty = false;
    }

    @Override // R.Dirtiable
    public final boolean isDirty() {
        return this.dirty;
    }
}
