/*
 * Holds shared alignment presets: nine BiasAlignment values covering each pair of -1, 0 and 1,
 * plus two HorizontalBias values. On each axis, -1 puts content at offset zero, 0 centres it and 1
 * pushes it to the far edge of the free space. companion is a single instance built in the static
 * block.
 */
package ui.layout;

public final class Alignment implements alignment.LayoutAlignment {

    public static final BiasAlignment topStart = new BiasAlignment(-1.0f, -1.0f);
    public static final BiasAlignment topCenter = new BiasAlignment(0.0f, -1.0f);
    public static final BiasAlignment topEnd = new BiasAlignment(1.0f, -1.0f);
    public static final BiasAlignment centerStart = new BiasAlignment(-1.0f, 0.0f);
    public static final BiasAlignment center = new BiasAlignment(0.0f, 0.0f);
    public static final BiasAlignment centerEnd = new BiasAlignment(1.0f, 0.0f);
    public static final BiasAlignment bottomStart = new BiasAlignment(-1.0f, 1.0f);
    public static final BiasAlignment bottomCenter = new BiasAlignment(0.0f, 1.0f);
    public static final BiasAlignment bottomEnd = new BiasAlignment(1.0f, 1.0f);
    public static final HorizontalBias start;
    public static final HorizontalBias centerHorizontally;
    public static final Alignment companion;

    static {
        // Vertical biases are constructed but not kept.
        new VerticalBias(-1.0f);
        new VerticalBias(0.0f);
        // start and centerHorizontally reuse the -1 and 0 biases for alignment on one axis only.
        start = new HorizontalBias(-1.0f);
        centerHorizontally = new HorizontalBias(0.0f);
        companion = new Alignment();
    }
}
