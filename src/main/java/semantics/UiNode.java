package semantics;

/** One semantics node as the content-capture check reads it (TaskRunnable kind 4): its id and configuration. */
public final class UiNode {
    public final int id;
    public final NodeConfig config;

    public UiNode(int id, NodeConfig config) {
        this.id = id;
        this.config = config;
    }
}
