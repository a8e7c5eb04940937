package items;

/**
 * An entry handed to an ItemListener together with its index.
 */
public interface Item {
}
