package usbhost;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * USB host helpers for the USB pairing. A device is supported when it can carry the pairing
 * channel the way UsbPairingTask opens it: interface 0 with a bulk IN endpoint at index 0 and a
 * bulk OUT endpoint at index 1.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * Returns the first attached supported device, or null when there is none.
     */
    public static UsbDevice findSupportedDevice(UsbManager usbManager) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getInterfaceCount() == 0) {
                continue;
            }
            UsbInterface usbInterface = device.getInterface(0);
            if (usbInterface.getEndpointCount() < 2) {
                continue;
            }
            UsbEndpoint in = usbInterface.getEndpoint(0);
            UsbEndpoint out = usbInterface.getEndpoint(1);
            if (in.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && in.getDirection() == UsbConstants.USB_DIR_IN
                    && out.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && out.getDirection() == UsbConstants.USB_DIR_OUT) {
                return device;
            }
        }
        return null;
    }
}
