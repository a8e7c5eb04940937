/*
 * Holds one shared, fixed array of integer attribute identifiers.
 */
package attrs;

public abstract class Styleable {

    public static final int[] attributeIds = new int[]{ 16842948, 16842987, 16842993, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969065, 2130969279, 2130969331, 2130969344 };

}
