/*
 * Listens to the jUPnP registry. Its only effect is to clear the manager's upnpService reference
 * once shutdown has finished. Every other device and lifecycle callback has an empty body.
 */
package com.teltetix.mirrorbros.upnp;

import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;

public final class MirrorBrosRegistryListener implements RegistryListener {
    final MirrorBrosUpnpManager manager;

    public MirrorBrosRegistryListener(MirrorBrosUpnpManager manager) {
        this.manager = manager;
    }

    @Override
    public void afterShutdown() {
        // Resetting the field to null makes a later start build and start a fresh UpnpServiceImpl,
        // because start only creates one while upnpService is null.
        this.manager.upnpService = null;
    }

    @Override
    public void beforeShutdown(Registry registry) {
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice localDevice) {
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice localDevice) {
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception exc) {
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {
    }

    @Override
    public void remoteDeviceUpdated(Registry registry, RemoteDevice remoteDevice) {
    }
}
