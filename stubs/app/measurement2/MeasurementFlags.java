/*
 * Stand-in for play-services-measurement's internal feature flags (zzbh; the library is not served).
 */
package app.measurement2;

public final class MeasurementFlags {
    public static final MeasurementFlags SESSION_RESET = new MeasurementFlags("session_reset");
    public static final MeasurementFlags AIB_PARAM = new MeasurementFlags("aib_param");
    public static final MeasurementFlags SESSION_REFERRER = new MeasurementFlags("session_referrer");

    public final String name;

    private MeasurementFlags(String name) {
        this.name = name;
    }
}
