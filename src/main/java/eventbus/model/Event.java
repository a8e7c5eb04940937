/*
 * Immutable pair of a payload and a priority, with equality and hash code over both.
 */
package eventbus.model;

import com.google.android.datatransport.Priority;

public final class Event {
    public final Object payload;
    public final Priority priority;

    /**
     * Neither argument is checked, yet equals and hashCode call methods on both, so a null payload
     * or priority throws there.
     */
    public Event(Object payload, Priority priority) {
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event other = (Event) o;
            // Both fields must match by equals; the instanceof check rejects null and other types.
            return payload.equals(other.payload) && priority.equals(other.priority);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The code part is always null and adds nothing to the hash.
        int hash = (1000003 * 1000003 ^ payload.hashCode()) * 1000003;
        return priority.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        // The code field is printed as a fixed null, consistent with its absence from equals and
        // hashCode.
        return "Event{code=null, payload=" + payload + ", priority=" + priority + "}";
    }
}
