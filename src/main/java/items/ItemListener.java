package items;

/**
 * Told of each item of a sequence with its index.
 */
public interface ItemListener {
    void onItem(Item item, int index);
}
