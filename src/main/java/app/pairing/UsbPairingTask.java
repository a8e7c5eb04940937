/*
 * Runs on the UI thread after the user answers the USB pairing prompt. A negative answer just
 * finishes the activity. Otherwise the task opens the device and claims its first interface. It
 * records the connection, interface and endpoints on the UsbPairingController, installs a read
 * callback and starts a TaskThread. It then asks for network credentials, with a dialog that
 * depends on whether the hotspot is on.
 */
package app.pairing;

import app.control.ControlCallback;
import app.control.DispatchTask;
import app.control.PairingFlow;

import app.dispatch2.SwitchRunnable;

import media.task.TaskThread;

import kotlin.jvm.internal.Intrinsics;

import unnamed.WifiApDialogs;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

public final class UsbPairingTask implements Runnable {
    public final String deviceName;
    public final DevicePairingActivity activity;
    public final PairingFlow pairingFlow;
    public final UsbPairingController pairableDevice;
    public final boolean proceed;

    public UsbPairingTask(boolean z, String str, DevicePairingActivity devicePairingActivity, PairingFlow flow, UsbPairingController usbPairingController) {
        this.proceed = z;
        this.deviceName = str;
        this.activity = devicePairingActivity;
        this.pairingFlow = flow;
        this.pairableDevice = usbPairingController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String deviceName = this.deviceName;
            // These checks throw if any captured value is null, before anything is logged or
            // opened.
            Intrinsics.checkNotNullParameter(deviceName, "$deviceName");
            Activity owner = this.activity;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            PairingFlow flow = this.pairingFlow;
            Intrinsics.checkNotNullParameter(flow, "this$1");
            UsbPairingController pairableDevice = this.pairableDevice;
            Intrinsics.checkNotNullParameter(pairableDevice, "$pairableDevice");
            // A negative answer ends the activity without touching the USB device.
            if (!this.proceed) {
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Pairing cancelled by callback for device: " + deviceName);
                owner.finish();
                return;
            }
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Proceeding with pairing for device: " + deviceName);
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Opening pairable device");
            UsbManager usbManager = pairableDevice.usbManager;
            UsbDevice usbDevice = pairableDevice.usbDevice;
            // openDevice returns null when the device cannot be opened. The activity then
            // finishes.
            UsbDeviceConnection openDevice;
            // A SecurityException, which is thrown when the app lacks permission for the device,
            // is treated the same as a failed open.
            try {
                openDevice = usbManager.openDevice(usbDevice);
            } catch (SecurityException e) {
                openDevice = null;
            }
            // The connection is written before the null check, so after a failed open the
            // controller holds null.
            pairableDevice.connection = openDevice;
            if (openDevice == null) {
                Log.e("DevicePairingActivity", "Failed to open device: " + deviceName);
                owner.finish();
                return;
            }
            // The device must expose its pairing interface at index 0, with the input endpoint
            // first and the output endpoint second.
            UsbInterface usbInterface = usbDevice.getInterface(0);
            pairableDevice.usbInterface = usbInterface;
            UsbDeviceConnection usbDeviceConnection = pairableDevice.connection;
            Intrinsics.checkNotNull(usbDeviceConnection);
            // Passing true for force disconnects a kernel driver that holds the interface, if
            // necessary.
            usbDeviceConnection.claimInterface(usbInterface, true);
            pairableDevice.inEndpoint = usbInterface.getEndpoint(0);
            pairableDevice.outEndpoint = usbInterface.getEndpoint(1);
            ControlCallback readCallback = new ControlCallback(9, pairableDevice);
            // Each controller accepts a single read callback. A second run against the same
            // controller throws IllegalStateException here, after the device has already been
            // opened and claimed.
            if (pairableDevice.resultCallback != null) {
                throw new IllegalStateException("onReadCallback should not be null".toString());
            }
            pairableDevice.resultCallback = readCallback;
            // The worker thread starts only after the read callback is in place, and it is stored
            // once it is running.
            TaskThread taskThread = new TaskThread(0, new DispatchTask(5, pairableDevice));
            taskThread.start();
            pairableDevice.pairingHandler = taskThread;
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: BuildConfig.SYSTEM_APP = false");
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Normal app - checking hotspot status");
            Handler handler = WifiApDialogs.mainHandler;
            DevicePairingActivity pairingActivity = (DevicePairingActivity) flow.activity;
            // With the hotspot on, the user is asked for both SSID and PSK, and the answers go to
            // HotspotCredentialsCallback variant 0. Cancelling finishes the activity through
            // CancelInputCallback.
            if (WifiApDialogs.isWifiApEnabled(pairingActivity)) {
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Hotspot is enabled, asking user for SSID and PSK");
                WifiApDialogs.showConnectDialog(pairingActivity, new HotspotCredentialsCallback(flow, pairingActivity, pairableDevice, 0), new CancelInputCallback(pairingActivity, 0));
                return;
            } else {
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Hotspot is not enabled, asking user for PSK");
                // Otherwise only the passphrase is requested, through SwitchRunnable variant 1
                // posted to the UI thread.
                pairingActivity.runOnUiThread(new SwitchRunnable(pairingActivity, flow, pairableDevice, 1));
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable propagate unchanged, including checked ones.
        throw (T) thrown;
    }
}
