package app.remotecontrol2;

/** The top-left offset, in pixels, of one layout slot of ViewControl. */
public final class Margin {
    public final int left;
    public final int top;

    public Margin(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
