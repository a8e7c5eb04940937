/*
 * Holds the USB manager, device and pairing listener for one device, plus connection, interface,
 * endpoint, handler and callback fields that start unset. It also keeps a map of pending requests.
 */
package app.pairing;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.thetransactioncompany.jsonrpc2.server.Dispatcher;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import media.task.TaskThread;
import kotlin.jvm.functions.Function1;

public final class UsbPairingController {
    public final PairingCallback listener;
    public final UsbManager usbManager;
    public final UsbDevice usbDevice;
    public final Dispatcher dispatcher;
    public final LinkedHashMap pendingRequests;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public TaskThread pairingHandler;
    public Function1 resultCallback;
    /**
     * Declared volatile so a change made on one thread is visible to others without locking.
     */
    public volatile boolean isOpen;

    /**
     * The DeviceSession argument is stored as a PairingCallback, so that type must implement the
     * interface.
     */
    public UsbPairingController(UsbManager usbManager, UsbDevice usbDevice, DeviceSession listener) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        this.listener = listener;
        new AtomicInteger();
        this.dispatcher = new Dispatcher();
        // LinkedHashMap keeps pending requests in insertion order.
        this.pendingRequests = new LinkedHashMap<>();
    }

}
