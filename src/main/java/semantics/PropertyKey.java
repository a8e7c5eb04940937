package semantics;

/** The key of one semantics property (TaskRunnable kind 4; Compose's SemanticsPropertyKey). */
public final class PropertyKey {
    public final String name;

    public PropertyKey(String name) {
        this.name = name;
    }
}
