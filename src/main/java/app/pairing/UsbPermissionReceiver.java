/*
 * Turns the USB permission broadcast into exactly one callback call. It calls onPermissionGranted
 * when a device is present and permission was granted or is already held, and onPermissionDenied
 * otherwise, including when the device is null.
 */
package app.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.control.UsbPermissionCallback;

/**
 * Receives the answer to DevicePairingActivity's USB permission request
 * ("com.teltetix.mirrorbros.USB_PERMISSION") and hands the device to the callback, granted or not.
 */
public final class UsbPermissionReceiver extends BroadcastReceiver {
    public static final String ACTION_USB_PERMISSION = "com.teltetix.mirrorbros.USB_PERMISSION";

    public final UsbManager usbManager;
    public final UsbPermissionCallback callback;

    public UsbPermissionReceiver(UsbManager usbManager, UsbPermissionCallback callback) {
        this.usbManager = usbManager;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered to this receiver is ignored, with no callback.
        if (!ACTION_USB_PERMISSION.equals(intent.getAction())) {
            return;
        }
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        Log.d("UsbReceiver", "USB PAIRING DEBUG: USB permission " + (granted ? "granted" : "denied") + " for device: " + device);
        // The granted flag defaults to false when the extra is absent, so hasPermission is also
        // asked and a permission already held still counts.
        if (device != null && (granted || this.usbManager.hasPermission(device))) {
            this.callback.onPermissionGranted(device);
        } else {
            // device can be null here, so the callback must accept it.
            this.callback.onPermissionDenied(device);
        }
    }
}
