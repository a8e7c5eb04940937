package app.control;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import app.pairing.DeviceSession;
import app.pairing.PairingResultCallback;
import app.pairing.PairingTask;
import app.pairing.UsbPairingController;
import app.pairing.WatermarkEvent;
import kotlin.jvm.internal.Ref;

/**
 * Starts a USB pairing run once the permission for a device is granted: a PairingFlow for the
 * activity, the device's controller (its listener reports to the flow), and PairingTask 0, which
 * waits for the IPC bind and asks whether to pair (device serial number and name); the answer goes
 * to PairingResultCallback 0. A denied permission ends the activity.
 */
public final class UsbPermissionCallback {
    public final DevicePairingActivity activity;
    public final UsbManager usbManager;

    public UsbPermissionCallback(DevicePairingActivity activity, UsbManager usbManager) {
        this.activity = activity;
        this.usbManager = usbManager;
    }

    public void onPermissionGranted(UsbDevice device) {
        String deviceName = device.getDeviceName();
        String deviceId = device.getSerialNumber();
        Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Permission granted, starting pairing with device: " + deviceName);
        PairingFlow flow = new PairingFlow(this.activity);
        UsbPairingController controller = new UsbPairingController(this.usbManager, device, new DeviceSession(0, new WatermarkEvent(flow)));
        // When the activity ends, the pairing ends: the flag stops the reader (DispatchTask kind 5), and the interface
        // is released and the connection closed, which ends the read it waits in.
        this.activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                controller.isOpen = true;
                if (controller.connection != null) {
                    controller.connection.releaseInterface(controller.usbInterface);
                    controller.connection.close();
                }
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PairingTask(this.activity, deviceId, deviceName, new PairingResultCallback(this.activity, deviceName, flow, controller, 0), new Ref.LongRef(), handler));
    }

    public void onPermissionDenied(UsbDevice device) {
        Log.d("DevicePairingActivity", "USB PAIRING DEBUG: USB permission denied for device: " + device);
        this.activity.finish();
    }
}
