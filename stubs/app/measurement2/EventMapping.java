/*
 * Stand-in for play-services-measurement's internal log-level switch map (the library is not served):
 * the level of each log type (1 debug, 2 error, 3 warning, 4 verbose, other info).
 */
package app.measurement2;

public final class EventMapping {
    public static final int[] levelOrder = {1, 2, 3, 4, 5};
}
