/*
 * Tells a renderer whether to draw a frame. This constructor always sets the timestamp to -1, so
 * two instances are equal exactly when their flags match.
 */
package media;

public final class RenderInstruction {
    public final boolean render;
    public final long renderTimestampNs;

    public RenderInstruction(boolean render) {
        this.render = render;
        this.renderTimestampNs = -1L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof RenderInstruction)) {
            return false;
        } else {
            RenderInstruction action = (RenderInstruction) obj;
            if (this.render != action.render) {
                return false;
            } else {
                return this.renderTimestampNs == action.renderTimestampNs;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = Boolean.hashCode(this.render);
        // Example: true gives 1231 × 31 + 0 = 38161, because Long.hashCode(-1) is 0.
        return Long.hashCode(this.renderTimestampNs) + hash * 31;
    }

    @Override
    public final String toString() {
        return "RenderInstruction(render=" + this.render + ", renderTimestampNs=" + this.renderTimestampNs + ")";
    }

}
