package dlna.mediaplayer;

import org.jupnp.UpnpService;

/**
 * The DLNA control point of the device kit: the UPnP service whose control point finds media
 * renderers and sends them actions. instance is the hub in use.
 */
public final class DlnaControlHub {
    public static DlnaControlHub instance;

    public final UpnpService upnpService;

    public DlnaControlHub(UpnpService upnpService) {
        this.upnpService = upnpService;
    }
}
