/*
 * Stand-in for play-services-measurement's event relay (the library is not served): the controller
 * it hands events to.
 */
package app.measurement2;

public class EventRelay {
    public MeasurementController measurement = new MeasurementController();
}
