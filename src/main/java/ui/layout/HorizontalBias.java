/*
 * One-axis bias that turns a size into an offset, flipping the bias for right-to-left layouts;
 * equality and hashing go by the float bias.
 */
package ui.layout;

import unit.LayoutDirection;

public final class HorizontalBias {

    public final int align(int size, LayoutDirection layoutDirection) {
        int one = 1;
        // Example: size 50 gives half 25, so bias -1 returns 0, bias 0 returns 25 and bias 1
        // returns 50 left-to-right, with the -1 and 1 results swapped otherwise.
        float half = ((float) size) / 2f;
        if (layoutDirection == LayoutDirection.Ltr) {
            return Math.round(half * (one + this.bias));
        }

        return Math.round(half * (one + ((-1f) * this.bias)));
    }

    public final float bias;

    public HorizontalBias(float bias) {
        super();
        this.bias = bias;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof HorizontalBias)) {
            return false;
        }

        if (Float.compare(this.bias, ((HorizontalBias) other).bias) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.bias);
    }

    @Override
    public final String toString() {
        return "Horizontal(bias=" + this.bias + ')';
    }
}
