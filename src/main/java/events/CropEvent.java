package events;

/**
 * Sent to the mirror pipeline's state machine when the stream shows black bars: leftCrop pixels on
 * each side of a width x height frame.
 */
public final class CropEvent {
    public final int leftCrop;
    public final int width;
    public final int height;

    public CropEvent(int leftCrop, int width, int height) {
        this.leftCrop = leftCrop;
        this.width = width;
        this.height = height;
    }
}
