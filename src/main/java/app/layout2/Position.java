/*
 * Immutable pair of a position and a split, compared by value so equal pairs are interchangeable
 * as keys. hashCode combines both fields so that equal pairs hash alike.
 */
package app.layout2;

public final class Position {
    public final int position;
    public final int split;

    public Position(int position, int split) {
        this.position = position;
        this.split = split;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Position)) {
            return false;
        } else {
            Position that = (Position)other;
            if (this.position != that.position) {
                return false;
            } else {
                return this.split == that.split;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(this.position);
        // Integer.hashCode returns the value itself, so position 1, split 1 hashes to 1 * 31 + 1 =
        // 32.
        return hash * 31 + Integer.hashCode(this.split);
    }

    @Override
    public final String toString() {
        return "Position(position=" + this.position + ", split=" + this.split + ')';
    }
}
