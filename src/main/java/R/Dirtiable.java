/*
 * Contract for objects that expose a dirty flag and a way to invalidate them.
 */
package R;

public interface Dirtiable {
    void invalidate();

    boolean isDirty();
}
