package com.teltetix.mirrorbros.upnp;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;

/**
 * Keeps the manager reference and otherwise uses the inherited Android configuration unchanged.
 */
public final class AndroidUpnpConfiguration extends AndroidUpnpServiceConfiguration {
    final MirrorBrosUpnpManager manager;

    public AndroidUpnpConfiguration(MirrorBrosUpnpManager manager) {
        this.manager = manager;
    }
}
