package com.teltetix.mirrorbros.upnp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamServer;

/**
 * Keeps the manager reference and otherwise uses the inherited configuration, built as an Android one
 * (jUPnP has no Android configuration class; its default configuration, with its Jetty transport, is the nearest).
 * It serves on the interfaces jUPnP picks, and also on a loopback interface that the setting
 * org.jupnp.network.useInterfaces names (runs and tests on one machine name "lo"), which jUPnP alone skips.
 */
public final class AndroidUpnpConfiguration extends DefaultUpnpServiceConfiguration {
    final MirrorBrosUpnpManager manager;

    public AndroidUpnpConfiguration(MirrorBrosUpnpManager manager) {
        // As an Android configuration: jUPnP's runtime check refuses its default configuration on Android.
        super(false);
        this.manager = manager;
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                return iface.isUp() && iface.isLoopback() && useInterfaces.contains(iface.getName()) || super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                return address instanceof Inet4Address && address.isLoopbackAddress() && useInterfaces.contains(iface.getName()) || super.isUsableAddress(iface, address);
            }
        };
    }

    /**
     * The sender kit's control point (no manager, dlna.mediaplayer.DlnaControlHub) serves nothing: jUPnP's Jetty
     * is one per process, and the servlet of the first service to start answers on every port.
     */
    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return manager == null ? null : super.createStreamServer(networkAddressFactory);
    }
}
