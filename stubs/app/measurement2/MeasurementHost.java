/*
 * Stand-in for play-services-measurement's internal logger host (zzim; the library is not served).
 */
package app.measurement2;

public interface MeasurementHost {
    MeasurementLogger getLogger();
}
