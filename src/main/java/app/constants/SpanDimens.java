/*
 * Exposes one integer constant, INITIAL_VALUE, which the static initializer sets to zero.
 */
package app.constants;

public abstract class SpanDimens {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
        new Dimension(0.4f, 0.2f);
        new Dimension(0.0f, 0.2f);
        new Dimension(0.4f, 1.0f);
    }
}
