/*
 * Turns route events into GoogleCastDeviceInfo objects and forwards them to the CastDiscoverer's
 * discovery object. Found and updated routes pass through addIfChromecast, so only
 * Chromecast-named devices outside nearby mode are announced. Lost routes are announced as removed
 * without that filter.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;
import com.google.android.gms.cast.CastDevice;

import app.log.LogConfig;
import app.route.CastRoute;
import app.routing.CoroutineUtil;

public final class CastDiscoveryListener extends CoroutineUtil {
    public final CastDiscoverer discoverer;

    public CastDiscoveryListener(CastDiscoverer castDiscoverer) {
        this.discoverer = castDiscoverer;
    }

    @Override
    public final void onDeviceFound(CastRoute castDevice) {
        String tag = discoverer.tag;
        int level = LogConfig.level;
        this.addIfChromecast(new GoogleCastDeviceInfo(castDevice));
    }

    @Override
    public final void onDeviceLost(CastRoute route) {
        CastDiscoverer castDiscoverer = discoverer;
        String tag = castDiscoverer.tag;
        int level = LogConfig.level;
        // There is no filter here, so a route that was never announced as added can still be
        // reported as removed.
        castDiscoverer.discovery.notifyListeneroOnDeviceRemoved(new GoogleCastDeviceInfo(route));
    }

    @Override
    public final void onDeviceUpdated(CastRoute castDevice) {
        String tag = discoverer.tag;
        int level = LogConfig.level;
        // Updates use the same filter as discovery; CastDiscoverer passes on the change of a route
        // only while it has not been reported.
        this.addIfChromecast(new GoogleCastDeviceInfo(castDevice));
    }

    // Reports only Chromecast devices that are not nearby-mode entries.
    public final void addIfChromecast(GoogleCastDeviceInfo googleCastDeviceInfo) {
        CastDevice castDevice = googleCastDeviceInfo.castDevice;
        String name = castDevice.getFriendlyName();
        // For example, a device whose name is "Chromecast Kitchen" and whose id does not start
        // with "__cast_nearby__" is reported. A name of "Living Room TV", a null name, or an id
        // starting with "__cast_nearby__" is dropped.
        if (!castDevice.getDeviceId().startsWith("__cast_nearby__") && name != null && name.startsWith("Chromecast")) {
            this.discoverer.discovery.notifyListeneroOnDeviceAdded(googleCastDeviceInfo);
        }
    }
}
