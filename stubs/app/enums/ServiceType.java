/*
 * Stand-in for play-services-measurement's internal log type (the library is not served): the
 * index of a log type in EventMapping.levelOrder.
 */
package app.enums;

public final class ServiceType {
    public static int ordinal(int type) {
        return Math.max(0, Math.min(type, 4));
    }
}
