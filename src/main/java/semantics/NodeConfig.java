package semantics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The semantics properties of one node (TaskRunnable kind 4; Compose's SemanticsConfiguration): iterable as entries, kept in props. */
public final class NodeConfig implements Iterable<Map.Entry> {
    public final Map<PropertyKey, Object> props = new LinkedHashMap<>();

    @Override
    public Iterator<Map.Entry> iterator() {
        return (Iterator) this.props.entrySet().iterator();
    }
}
