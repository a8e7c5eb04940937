/*
 * Immutable width and height pair with value equality. The constructor takes width first, although
 * height is declared first.
 */
package app.control2;

public final class MediaSize {
    public final int height;
    public final int width;

    public MediaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaSize)) {
            return false;
        }
        MediaSize other = (MediaSize) obj;
        if (other.width != this.width) {
            return false;
        }
        return other.height == this.height;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so 1920 by 1080 hashes to 1920*31+1080 =
        // 60600.
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    @Override
    public final String toString() {
        return "MediaSize(width=" + this.width + ", height=" + this.height + ')';
    }
}
