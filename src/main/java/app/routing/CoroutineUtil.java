package app.routing;

import app.route.CastRoute;

/** Hears of the Cast routes that discovery finds, loses or sees change (CastDiscoverer). */
public abstract class CoroutineUtil {
    public abstract void onDeviceFound(CastRoute route);

    public abstract void onDeviceLost(CastRoute route);

    public abstract void onDeviceUpdated(CastRoute route);
}
