package lookup;

import semantics.NodeConfig;
import semantics.PropertyKey;

/** Reads one property of a semantics configuration, or null (TaskRunnable kind 4; Compose's SemanticsConfiguration.getOrNull). */
public final class ConfigLookup {
    private ConfigLookup() {
    }

    public static Object getOrNull(NodeConfig config, PropertyKey key) {
        return config.props.get(key);
    }
}
