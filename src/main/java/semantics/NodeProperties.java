package semantics;

/** The semantics property keys TaskRunnable kind 4 reads (Compose's SemanticsProperties): TEXT. */
public final class NodeProperties {
    public static final PropertyKey TEXT = new PropertyKey("Text");

    private NodeProperties() {
    }
}
