/*
 * Discovers UPnP MediaRenderer devices through the shared DlnaControlHub. search registers this
 * finder's listener with the hub and sends a search for that device type. stop removes the
 * listener again. getDevices wraps every remote device in the control point's registry at that
 * moment in a DlnaDeviceInfo. isXboxRenderer is a standalone static test on a device's
 * manufacturer and model details.
 */
package dlna.mediaplayer;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.DeviceFinderBase;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jupnp.model.message.header.UDADeviceTypeHeader;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDADeviceType;

public final class DlnaDeviceFinder extends DeviceFinderBase {
    /**
     * The same listener instance is added in search and removed in stop, so removal matches what
     * was added.
     */
    public final FinderListener listener = new FinderListener(this);

    public DlnaDeviceFinder(DeviceFinder finder) {
        super(finder);
    }

    /**
     * Returns true only when manufacturer details exist and both strings match, ignoring case; any
     * exception, such as a null model name, gives false.
     */
    public static boolean isXboxRenderer(RemoteDevice remoteDevice) {
        try {
            ManufacturerDetails manufacturerDetails = remoteDevice.getDetails().getManufacturerDetails();
            String modelName = remoteDevice.getDetails().getModelDetails().getModelName();
            return (manufacturerDetails == null || !manufacturerDetails.getManufacturer().equalsIgnoreCase("Microsoft Corporation") || !modelName.equalsIgnoreCase("Xbox One")) ? false : true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void search() {
        DlnaControlHub instance = DlnaControlHub.instance;
        instance.addListener(this.listener);
        // The search only sends the query; devices that answer appear in the registry later, and
        // this method returns nothing.
        instance.upnpService.getControlPoint().search(new UDADeviceTypeHeader(new UDADeviceType("MediaRenderer")));
    }

    @Override
    public synchronized void stop() {
        DlnaControlHub instance = DlnaControlHub.instance;
        FinderListener finderListener = this.listener;
        // Removal synchronizes on the hub's listener collection, because the synchronized on this
        // method locks only this finder.
        synchronized (instance.listeners) {
            instance.listeners.remove(finderListener);
        }
    }

    /**
     * This overload ignores its argument and starts no discovery; only the no-argument search
     * does.
     */
    @Override
    public void search(String pref) {
    }

    @Override
    public List getDevices() {
        DlnaControlHub instance = DlnaControlHub.instance;
        ArrayList arrayList = new ArrayList();
        // The list includes every device the registry holds, whichever search found it, and it is
        // empty when there are none.
        Iterator<RemoteDevice> it = instance.upnpService.getControlPoint().getRegistry().getRemoteDevices().iterator();
        while (it.hasNext()) {
            arrayList.add(new DlnaDeviceInfo(it.next()));
        }
        return arrayList;
    }
}
