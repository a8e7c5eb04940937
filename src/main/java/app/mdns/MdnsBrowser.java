package app.mdns;

import android.util.Log;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.DeviceFinderBase;
import com.teltetix.androidkit.mitenor.imp.airplay.AirPlayDeviceInfo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmmDNS;
import javax.jmdns.NetworkTopologyDiscovery;
import javax.jmdns.NetworkTopologyEvent;
import javax.jmdns.NetworkTopologyListener;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Finds Bonjour (mDNS) devices of one service type (such as "_airplay._tcp.") through the shared JmmDNS, which
 * listens on the device's Wi-Fi (wlan) interfaces and on loopback, for devices on this machine. Each device resolved
 * reaches the DeviceFinder's listeners once, as an AirPlayDeviceInfo (name, address, port and TXT record); each one
 * that says goodbye, as gone.
 */
public final class MdnsBrowser extends DeviceFinderBase {
    private static final String TAG = "MdnsBrowser";
    public static JmmDNS jmmdns;
    private static int browsers;

    public final String serviceType;
    public final NetworkTopologyListener topologyListener = new NetworkTopologyListener() {
        @Override
        public void inetAddressAdded(NetworkTopologyEvent event) {
            Log.d(TAG, "browsing on " + event.getInetAddress());
        }

        @Override
        public void inetAddressRemoved(NetworkTopologyEvent event) {
            Log.d(TAG, "no longer browsing on " + event.getInetAddress());
        }
    };
    public final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            AirPlayDeviceInfo device;
            synchronized (found) {
                device = found.remove(event.getName());
            }
            if (device != null) {
                finder.notifyListeneroOnDeviceRemoved(device);
            }
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            AirPlayDeviceInfo device = deviceInfo(event.getInfo());
            if (device == null) {
                return;
            }
            // Each interface's JmDNS resolves it, and again on each answer.
            synchronized (found) {
                if (found.containsKey(device.name)) {
                    return;
                }
                found.put(device.name, device);
            }
            finder.notifyListeneroOnDeviceAdded(device);
        }
    };
    private final Map<String, AirPlayDeviceInfo> found = new LinkedHashMap<>();
    private boolean browsing;

    public MdnsBrowser(DeviceFinder finder, String serviceType) {
        super(finder);
        this.serviceType = serviceType;
    }

    /** The device a resolved service stands for, or null while it has no IPv4 address or TXT record yet. */
    public static AirPlayDeviceInfo deviceInfo(ServiceInfo info) {
        Inet4Address[] addresses = info.getInet4Addresses();
        if (addresses.length == 0 || !info.getPropertyNames().hasMoreElements()) {
            return null;
        }
        AirPlayDeviceInfo device = new AirPlayDeviceInfo();
        device.name = info.getName();
        device.address = addresses[0];
        device.port = info.getPort();
        for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            device.parameters.put(name, info.getPropertyString(name));
        }
        device.deviceId = info.getPropertyString("deviceid");
        device.model = info.getPropertyString("model");
        return device;
    }

    @Override
    public synchronized void search() {
        if (browsing) {
            return;
        }
        synchronized (MdnsBrowser.class) {
            if (jmmdns == null) {
                NetworkTopologyDiscovery.Factory.setClassDelegate(Interfaces::new);
                jmmdns = JmmDNS.Factory.getInstance();
            }
            browsers++;
        }
        browsing = true;
        browse();
    }

    /** Listens for the service type on each interface, present and to come. */
    public void browse() {
        JmmDNS mdns = MdnsBrowser.jmmdns;
        mdns.addNetworkTopologyListener(topologyListener);
        // The service type must end with a dot, e.g. "_x._tcp." becomes "_x._tcp.local.".
        mdns.addServiceListener(serviceType + "local.", serviceListener);
    }

    @Override
    public void search(String pref) {
    }

    @Override
    public synchronized void stop() {
        if (!browsing) {
            return;
        }
        browsing = false;
        jmmdns.removeServiceListener(serviceType + "local.", serviceListener);
        jmmdns.removeNetworkTopologyListener(topologyListener);
        synchronized (found) {
            found.clear();
        }
        // When no other browser is left, its cache goes with it: a later search hears only the devices then present,
        // and no goodbye of one gone before (a receiver that restarts under the same name) takes away its new
        // announcement.
        synchronized (MdnsBrowser.class) {
            if (--browsers > 0) {
                return;
            }
            try {
                JmmDNS.Factory.close();
            } catch (IOException e) {
                Log.w(TAG, "closing mDNS", e);
            }
            jmmdns = null;
        }
    }

    @Override
    public List getDevices() {
        synchronized (found) {
            return new ArrayList(found.values());
        }
    }

    /** The interfaces mDNS goes on: the IPv4 addresses of the Wi-Fi (wlan) and loopback interfaces that are up. */
    public static final class Interfaces implements NetworkTopologyDiscovery {
        @Override
        public InetAddress[] getInetAddresses() {
            List<InetAddress> addresses = new ArrayList<>();
            try {
                for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(iface.getInetAddresses())) {
                        if (useInetAddress(iface, address)) {
                            addresses.add(address);
                        }
                    }
                }
            } catch (SocketException e) {
                Log.w(TAG, "interfaces", e);
            }
            return addresses.toArray(new InetAddress[0]);
        }

        @Override
        public boolean useInetAddress(NetworkInterface iface, InetAddress address) {
            try {
                return iface.isUp() && (iface.isLoopback() || iface.getName().startsWith("wlan"))
                        && address instanceof Inet4Address;
            } catch (SocketException e) {
                return false;
            }
        }

        @Override
        public void lockInetAddress(InetAddress address) {
        }

        @Override
        public void unlockInetAddress(InetAddress address) {
        }
    }
}
