/*
 * Runs one jUPnP stack per process and publishes a MediaRenderer version 1 device with
 * AVTransport, ConnectionManager and audio RenderingControl services. start creates the stack only
 * while upnpService is null. It then builds new service objects and adds a device whose UDN comes
 * from build properties and the given name. stop shuts the stack down, and the registry listener
 * then clears upnpService. The callback is shared through this object. RenderingControlImpl reads
 * it on every call, while the AVTransport instance receives whatever value is set when that
 * instance is created.
 */
package com.teltetix.mirrorbros.upnp;

import android.os.Build;

import app.mirror.MirrorAVTransportService;
import app.mirror.MirrorUpnpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

public final class MirrorBrosUpnpManager {
    private static final String DEVICE_TYPE_MEDIA_RENDERER = "MediaRenderer";
    /**
     * Created lazily, and only inside the synchronized getInstance.
     */
    private static MirrorBrosUpnpManager INSTANCE = null;
    private static final String TAG = "MirrorBrosUpnpService";
    /**
     * Replaced on every start, so stopVideoAction always targets the service from the latest
     * start.
     */
    private LocalService<MirrorAVTransportService> avTransportService;
    /**
     * May be null. RenderingControlImpl checks for null on each call, while the AVTransport
     * service manager passes the value through as it is.
     */
    MirrorUpnpCallback mirrorBrosUpnpCallback;
    /**
     * Null before the first start and again after a shutdown completes, when the registry listener
     * clears it.
     */
    UpnpService upnpService;

    private MirrorBrosUpnpManager() {
    }

    /**
     * Builds the service description from the annotations on MirrorAVTransportService. The manager
     * is attached afterwards because its constructor needs that LocalService. It pairs the service
     * with the AVTransport LastChange parser for eventing.
     */
    private LocalService<MirrorAVTransportService> createAVTransportService() {
        LocalService<MirrorAVTransportService> localServiceRead = new AnnotationLocalServiceBinder().read(MirrorAVTransportService.class);
        localServiceRead.setManager(new AVTransportServiceManager(this, localServiceRead, new AVTransportLastChangeParser()));
        return localServiceRead;
    }

    private LocalService<AbstractAudioRenderingControl> createAbstractAudioRenderingControlService() {
        LocalService<AbstractAudioRenderingControl> localServiceRead = new AnnotationLocalServiceBinder().read(AbstractAudioRenderingControl.class);
        // Instances come from RenderingControlServiceManager.createServiceInstance, which builds
        // RenderingControlImpl, so the class argument is passed as null.
        localServiceRead.setManager(new RenderingControlServiceManager(this, localServiceRead, null));
        return localServiceRead;
    }

    private LocalService<ConnectionManagerService> createConnectionManagerService() {
        LocalService<ConnectionManagerService> localServiceRead = new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        // Needs no custom manager, since DefaultServiceManager creates the service from its class.
        localServiceRead.setManager(new DefaultServiceManager(localServiceRead, ConnectionManagerService.class));
        return localServiceRead;
    }

    private DeviceDetails createDetails(String str) {
        // The given name becomes the device's friendly name. The manufacturer and model details
        // are fixed strings.
        return new DeviceDetails(str, new ManufacturerDetails("MirrorBros"), new ModelDetails("MirrorBros", "MirrorBros Upnp", "1"));
    }

    private LocalDevice createLocalDevice(String str, List<LocalService<?>> list) throws ValidationException {
        // The services are passed as an array. LocalDevice throws ValidationException if the
        // device metadata fails jUPnP's checks, and start catches it.
        return new LocalDevice(new DeviceIdentity(new UDN(deviceUDN(str))), new UDADeviceType(DEVICE_TYPE_MEDIA_RENDERER, 1), createDetails(str), list.toArray(new LocalService[0]));
    }

    // Builds a device-specific UDN from the values of the build properties and the device name.
    private static String deviceUDN(String str) {
        // The result is a name-based UUID over the full property values and the device name.
        // Because it depends only on those values, it stays the same across restarts for the
        // same build and name.
        String seed = "23\n" + Build.BOARD + "\n" + Build.BRAND + "\n" + str + "\n" + Build.DISPLAY + "\n" + Build.HOST + "\n" + Build.ID + "\n" + Build.MANUFACTURER + "\n" + Build.MODEL + "\n" + Build.PRODUCT + "\n" + Build.TAGS + "\n" + Build.TYPE + "\n" + Build.USER;
        // nameUUIDFromBytes yields a version 3 UUID, built from the MD5 digest of the seed bytes.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /**
     * Synchronized so that concurrent first calls all receive the same single instance.
     */
    public static synchronized MirrorBrosUpnpManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MirrorBrosUpnpManager();
        }
        return INSTANCE;
    }

    public void setMirrorBrosUpnpCallback(MirrorUpnpCallback mirrorCallback) {
        this.mirrorBrosUpnpCallback = mirrorCallback;
    }

    /**
     * Calling start again while the stack is running reuses the stack and adds another device
     * built from new service objects. The same name then produces the same UDN as before.
     */
    public void start(String str) {
        if (this.upnpService == null) {
            // jUPnP takes no listeners in its constructor and starts on startup(), which creates the registry.
            this.upnpService = new UpnpServiceImpl(new AndroidUpnpConfiguration(this));
            this.upnpService.startup();
            // This listener is what returns upnpService to null after stop, which lets a later
            // start rebuild the stack.
            this.upnpService.getRegistry().addListener(new MirrorBrosRegistryListener(this));
        }
        // Overwrites the previous reference, so only the newest AVTransport service stays
        // reachable from this manager.
        this.avTransportService = createAVTransportService();
        LocalService<ConnectionManagerService> localServiceCreateConnectionManagerService = createConnectionManagerService();
        LocalService<AbstractAudioRenderingControl> localServiceCreateAbstractAudioRenderingControlService = createAbstractAudioRenderingControlService();
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.avTransportService);
        arrayList.add(localServiceCreateConnectionManagerService);
        arrayList.add(localServiceCreateAbstractAudioRenderingControlService);
        try {
            // A ValidationException is only printed. start then returns normally, with the stack
            // running but no device added.
            this.upnpService.getRegistry().addDevice(createLocalDevice(str, arrayList));
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Shutting down triggers the registry listener's afterShutdown, which sets upnpService to
        // null.
        this.upnpService.shutdown();
    }

    public void stopVideoAction() {
        // Sends the AVTransport Stop action through the local control point to the service from
        // the last start. StopAction's failure handler is empty, so the caller learns of no error.
        this.upnpService.getControlPoint().execute(new StopAction(this, this.avTransportService));
    }
}
