/*
 * Turns MediaRouter route callbacks into found, lost and updated events for Cast devices that
 * support the MiteNor namespace, using a set of route ids so that each route is reported once.
 * search registers with active discovery and replays the routes already present. stop unregisters
 * and forgets the ids. getDevices reads the router's routes directly.
 */
package app.cast2;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.route.CastRoute;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.DeviceFinderBase;
import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds Google Cast devices for the MiteNor receiver app: the media routes of the Cast category of its namespace
 * (androidx MediaRouter, whose Cast routes Google Play services provides). Each route goes through
 * CastDiscoveryListener to the finder's listeners, once until it is removed (MediaRouter tells a route again when it
 * changes, and the routes already there as added again). Call search and stop on the main thread.
 */
public final class CastDiscoverer extends DeviceFinderBase {
    public final String tag = "CastDiscoverer";
    public final DeviceFinder discovery;
    private final CastDiscoveryListener listener = new CastDiscoveryListener(this);
    private MediaRouter router;
    /**
     * Ids already reported; a false from add is what suppresses a repeat report.
     */
    private final Set<String> found = new HashSet<>();
    private final MediaRouter.Callback callback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            if (found.add(route.getId())) {
                listener.onDeviceFound(new CastRoute(route.getId(), route.getExtras()));
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            // Reported as lost even if it was never found; dropping the id lets a re-added route
            // be reported again.
            found.remove(route.getId());
            listener.onDeviceLost(new CastRoute(route.getId(), route.getExtras()));
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            // Passed on as an update only if the id is new, which also marks it found; changes to
            // known routes produce no event.
            if (found.add(route.getId())) {
                listener.onDeviceUpdated(new CastRoute(route.getId(), route.getExtras()));
            }
        }
    };

    public CastDiscoverer(DeviceFinder finder) {
        super(finder);
        this.discovery = finder;
    }

    private MediaRouteSelector selector() {
        // categoryForCast matches routes of Cast devices whose receiver supports the given
        // namespace.
        return new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(Collections.singleton("urn:x-cast:com.actions-micro.mitenor"))).build();
    }

    @Override
    public void search() {
        router = MediaRouter.getInstance(finder.context);
        MediaRouteSelector selector = selector();
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        // Replays routes present before registration that carry a CastDevice; the found set keeps
        // a route also delivered by the callback from being reported twice.
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.matchesSelector(selector) && CastDevice.getFromBundle(route.getExtras()) != null) {
                callback.onRouteAdded(router, route);
            }
        }
    }

    @Override
    public void search(String pref) {
        // pref is ignored.
        search();
    }

    @Override
    public void stop() {
        if (router != null) {
            router.removeCallback(callback);
        }
        // The next search then reports every route again; router stays set, so getDevices still
        // works after stop.
        found.clear();
    }

    @Override
    public List getDevices() {
        List devices = new ArrayList();
        // Empty until the first search sets the router.
        if (router != null) {
            MediaRouteSelector selector = selector();
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                CastDevice device = CastDevice.getFromBundle(route.getExtras());
                if (route.matchesSelector(selector) && device != null) {
                    devices.add(new GoogleCastDeviceInfo(device));
                }
            }
        }
        return devices;
    }
}
