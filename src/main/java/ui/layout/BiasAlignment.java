/*
 * Places a box of one size inside a larger space using a horizontal and a vertical bias, where -1
 * is the near edge, 0 the centre and 1 the far edge. Sizes and the result are packed into longs,
 * and equality and hashing compare both floats.
 */
package ui.layout;

import geometry.IntOffsetKt;
import unit.LayoutDirection;

public final class BiasAlignment {

    public final long align(long size, long space, LayoutDirection layoutDirection) {
        // Each long packs one dimension in its high 32 bits and the other in its low 32 bits; the
        // high half drives x and the low half drives y. Example: space 100 and size 40 in the high
        // half give 30, so bias -1 yields x 0, bias 0 yields 30 and bias 1 yields 60.
        float halfFreeHeight = ((float) (((int) (space & 0xFFFFFFFFL)) - ((int) (size & 0xFFFFFFFFL)))) / 2f;
        float halfFreeWidth = ((float) (((int) (space >> 32)) - ((int) (size >> 32)))) / 2f;
        float x;
        if (layoutDirection == LayoutDirection.Ltr) {
            x = halfFreeWidth * (1f + this.horizontalBias);
        }
        else {
            // Right-to-left flips the horizontal bias, so bias -1 gives 60 in the example; the
            // vertical offset never depends on direction.
            x = halfFreeWidth * (1f + (this.horizontalBias * -1f));
        }

        return IntOffsetKt.IntOffset(Math.round(x), Math.round(halfFreeHeight * (1f + this.verticalBias)));
    }

    public final float horizontalBias;
    public final float verticalBias;

    public BiasAlignment(float horizontalBias, float verticalBias) {
        super();
        this.horizontalBias = horizontalBias;
        this.verticalBias = verticalBias;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof BiasAlignment)) {
            return false;
        }

        if (Float.compare(this.horizontalBias, ((BiasAlignment) other).horizontalBias) != 0) {
            return false;
        }

        if (Float.compare(this.verticalBias, ((BiasAlignment) other).verticalBias) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Int arithmetic wraps on overflow, which still yields a valid hash.
        return ((int) (Float.floatToIntBits(this.verticalBias) + Float.floatToIntBits(this.horizontalBias) * 31));
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("BiasAlignment(horizontalBias=");
        builder.append(this.horizontalBias);
        builder.append(", verticalBias=");
        builder.append(this.verticalBias);
        builder.append(')');
        return builder.toString();
    }
}
