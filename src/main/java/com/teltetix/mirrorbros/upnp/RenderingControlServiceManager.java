/*
 * Creates RenderingControlImpl instances linked back to this service manager, so each instance can
 * reach the shared MirrorBrosUpnpManager and its callback.
 */
package com.teltetix.mirrorbros.upnp;

import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

public final class RenderingControlServiceManager extends DefaultServiceManager {
    final MirrorBrosUpnpManager manager;

    @Override
    public AbstractAudioRenderingControl createServiceInstance() {
        return new RenderingControlImpl(this);
    }

    public RenderingControlServiceManager(MirrorBrosUpnpManager manager, LocalService localService, Class cls) {
        super(localService, cls);
        this.manager = manager;
    }
}
