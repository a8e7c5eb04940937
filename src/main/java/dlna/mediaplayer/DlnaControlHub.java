package dlna.mediaplayer;

import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;
import com.teltetix.mirrorbros.upnp.AndroidUpnpConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

/**
 * The DLNA control point of the device kit: the UPnP service whose control point finds media
 * renderers and sends them actions. instance is the hub in use. Each media renderer that its
 * registry gains or loses goes to the finders whose listeners are registered here.
 */
public final class DlnaControlHub extends DefaultRegistryListener {
    public static DlnaControlHub instance;

    public final UpnpService upnpService;
    public final List<FinderListener> listeners = new ArrayList<>();
    /** (finder, renderer's UDN): what each finder has been told is there. */
    private final Set<List<Object>> told = new HashSet<>();

    public DlnaControlHub(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    /** The hub in use, started on first use with the app's jUPnP configuration. */
    public static synchronized DlnaControlHub start() {
        if (instance == null) {
            UpnpService service = new UpnpServiceImpl(new AndroidUpnpConfiguration(null));
            service.startup();
            instance = new DlnaControlHub(service);
            service.getRegistry().addListener(instance);
        }
        return instance;
    }

    /** A finder that starts listening hears of the renderers the registry already holds, too. */
    public void addListener(FinderListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        for (RemoteDevice device : upnpService.getRegistry().getRemoteDevices()) {
            if (isRenderer(device)) {
                tell(listener, device, true);
            }
        }
    }

    public void execute(ActionCallback callback) {
        upnpService.getControlPoint().execute(callback);
    }

    private static boolean isRenderer(RemoteDevice device) {
        return "MediaRenderer".equals(device.getType().getType());
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        if (isRenderer(device)) {
            for (FinderListener listener : finders()) {
                tell(listener, device, true);
            }
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        if (isRenderer(device)) {
            for (FinderListener listener : finders()) {
                tell(listener, device, false);
            }
        }
    }

    /**
     * Tells listener's finder that device was found (or lost) unless it already knows: a new
     * listener's look at the registry, the registry's own news of the same renderer and a
     * finder's second listener may cross.
     */
    private void tell(FinderListener listener, RemoteDevice device, boolean found) {
        List<Object> key = List.of(listener.finder.finder, device.getIdentity().getUdn());
        boolean news;
        synchronized (told) {
            news = found ? told.add(key) : told.remove(key);
        }
        if (news && found) {
            listener.finder.finder.notifyListeneroOnDeviceAdded(new DlnaDeviceInfo(device));
        } else if (news) {
            listener.finder.finder.notifyListeneroOnDeviceRemoved(new DlnaDeviceInfo(device));
        }
    }

    private List<FinderListener> finders() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
