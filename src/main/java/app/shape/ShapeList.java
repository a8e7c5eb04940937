package app.shape;

import java.util.ArrayList;

/**
 * A list of shapes (DeviceSession kind 12 keeps one).
 */
public final class ShapeList extends ArrayList<Object> {
}
