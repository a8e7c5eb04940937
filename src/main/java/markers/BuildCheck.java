package markers;

/**
 * Build checks: whether a build value (such as Build.ID) carries a marker, ignoring case.
 */
public final class BuildCheck {
    private BuildCheck() {
    }

    public static boolean match(String marker, String value) {
        return value != null && value.toLowerCase(java.util.Locale.ROOT).contains(marker.toLowerCase(java.util.Locale.ROOT));
    }
}
