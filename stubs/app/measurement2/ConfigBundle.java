/*
 * Stand-in for play-services-measurement's internal configuration (the library is not served): every
 * flag is off.
 */
package app.measurement2;

public class ConfigBundle {
    public boolean getFlag(String appId, MeasurementFlags flag) {
        return false;
    }
}
