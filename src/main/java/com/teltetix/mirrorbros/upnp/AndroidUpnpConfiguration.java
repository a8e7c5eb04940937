package com.teltetix.mirrorbros.upnp;

import org.jupnp.DefaultUpnpServiceConfiguration;

/**
 * Keeps the manager reference and otherwise uses the inherited configuration unchanged
 * (jUPnP has no Android configuration class; its default configuration is the nearest).
 */
public final class AndroidUpnpConfiguration extends DefaultUpnpServiceConfiguration {
    final MirrorBrosUpnpManager manager;

    public AndroidUpnpConfiguration(MirrorBrosUpnpManager manager) {
        this.manager = manager;
    }
}
