package app.buffer;

/**
 * A fixed-capacity ring buffer: adding to a full buffer drops the oldest item (DeviceSession kind
 * 14 keeps one of five).
 */
public final class RingBuffer {
    private final Object[] items;
    private int start;
    private int size;

    public RingBuffer(int capacity) {
        this.items = new Object[capacity];
    }

    public void add(Object item) {
        this.items[(this.start + this.size) % this.items.length] = item;
        if (this.size < this.items.length) {
            this.size++;
        } else {
            this.start = (this.start + 1) % this.items.length;
        }
    }
}
