/*
 * Manages the AVTransport local service with jUPnP LastChange eventing, and builds each service
 * instance with the manager's current UPnP callback.
 */
package com.teltetix.mirrorbros.upnp;

import app.mirror.MirrorAVTransport;
import app.mirror.MirrorAVTransportService;
import app.playback.states.NoMediaPresentState;
import app.playback.states.TransportStateMachine;

import org.jupnp.model.meta.LocalService;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.lastchange.LastChangeParser;

public final class AVTransportServiceManager extends LastChangeAwareServiceManager {
    final MirrorBrosUpnpManager manager;

    @Override
    public MirrorAVTransportService createServiceInstance() {
        return new MirrorAVTransportService(TransportStateMachine.class, NoMediaPresentState.class, MirrorAVTransport.class, this.manager.mirrorBrosUpnpCallback);
    }

    public AVTransportServiceManager(MirrorBrosUpnpManager manager, LocalService localService, LastChangeParser lastChangeParser) {
        super(localService, lastChangeParser);
        this.manager = manager;
    }
}
