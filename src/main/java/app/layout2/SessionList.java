/*
 * Holds sessions in a fixed one-element array and looks them up by session id. Lookups and
 * iteration both report 1-based slot numbers, counting empty slots, so a slot number names the
 * same place in both. Equality and hash depend on the array contents.
 */
package app.layout2;

import java.util.Arrays;
import java.util.Objects;

import app.control2.SessionApi;

import kotlin.jvm.functions.Function2;

public final class SessionList {
    public final SessionApi[] slots = new SessionApi[1];

    // returns the 1-based slot of the session, or -1
    public final int indexOfSession(String sessionId) {
        int idx = -1;
        outer:
        {
            int idx2 = -1;
            SessionApi[] array = this.slots;

            int length = array.length;
            for (int i = 0; i < length; ++i) {
                SessionApi o = array[i];
                // The counter advances for every slot, null or not, so it always equals the array
                // index.
                ++idx2;
                if (o != null) {
                    if (Objects.equals(o != null ? o.getSessionId() : null, sessionId)) {
                        idx = idx2;
                        break outer;
                    }
                }
            }
        }
        // A match at array index 0 returns 1; callers subtract one to index the array.
        if (idx == -1) return -1;
        else return idx + 1;
    }
    public final void forEachSession(Function2 action) {
        int idx = 0;
        SessionApi[] array = this.slots;

        for(SessionApi sess: array) {
            ++idx;
            if (sess != null) {
                // The action receives the session and its 1-based slot; empty slots are skipped
                // but still counted.
                action.invoke(sess, idx);
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        SessionList first = other instanceof SessionList ? (SessionList)other : null;
        SessionApi[] otherSlots = first != null ? first.slots : null;
        System.out.println(otherSlots);
        SessionApi[] items = this.slots;
        System.out.println(items);
        SessionList second = other instanceof SessionList ? (SessionList)other : null;
        // Compares element by element with each session's equals; for any other type the other
        // array is null and the result is false.
        return Arrays.equals(second != null ? second.slots : null, items);
    }

    @Override
    public final int hashCode() {
        // Built from the same array contents as equals, so equal lists hash alike.
        return 31 + Arrays.hashCode(this.slots);
    }
}
