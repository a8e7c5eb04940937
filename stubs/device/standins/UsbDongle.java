/*
 * Stand-in for the USB pairing device (a dongle, a device that isn't here), on Robolectric's USB shadows. attach puts
 * it on this device's USB port: a device with interface 0, a bulk IN endpoint at index 0 and a bulk OUT endpoint at
 * index 1 (64-byte packets), as usbhost.ByteUtils.findSupportedDevice and app.pairing.UsbPairingTask take it.
 * - Manager (UsbManager's shadow) grants the permission the app asks for and answers it with the app's PendingIntent
 *   (EXTRA_DEVICE, EXTRA_PERMISSION_GRANTED), as Android does once the person allows it.
 * - Connection (UsbDeviceConnection's shadow) hands each bulk transfer to the OUT endpoint to the dongle: one transfer
 *   is one JSON-RPC message (app.control.PairingFlow.sendPairingInfo). The dongle answers
 *   common.set_pairing_info: a type, a device id, an SSID and a PSK, the SSID not empty and the PSK empty (an open
 *   network) or 8 to 63 characters (WPA); it keeps what it accepted (paired) and answers the request's id with
 *   {"result": "ok"}, else with an INVALID_PARAMS error; any other method gets METHOD_NOT_FOUND. The answer goes to the
 *   IN endpoint through the shadow's incoming data: Robolectric's UsbRequest completes once its buffer is full, so
 *   the answer fills the app's read buffer (eight packets), padded with NULs, which the app's reader trims. Closing
 *   the connection ends the read the app has queued on the IN endpoint, as on a device.
 * The shadows are named in src/test/resources/robolectric.properties.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

public final class UsbDongle {
    public static final int PACKET_SIZE = 64;
    /** The dongle on this device's USB port, or null. */
    private static volatile UsbDongle attached;

    public final UsbDevice device;
    /** The pairing info the dongle accepted, in the order received. */
    public final List<Map<String, Object>> paired = new CopyOnWriteArrayList<>();

    private UsbDongle(UsbDevice device) {
        this.device = device;
    }

    /** Plugs the dongle into this device's USB port (permission not yet granted). */
    public static UsbDongle attach(Context context, String serialNumber) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "pairing", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "pairing", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d6b, 0x0104, 0, 0, 0, "Stand-in",
                "Pairing dongle", "1.0", new UsbConfiguration[] {configuration}, serialNumber, false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serialNumber;
                    }
                });
        UsbDongle dongle = new UsbDongle(device);
        attached = dongle;
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        return dongle;
    }

    /** One message the app wrote to the OUT endpoint; answers it on the IN endpoint. */
    private void receive(ShadowUsbDeviceConnection connection, byte[] data) {
        JSONRPC2Response response;
        try {
            JSONRPC2Request request = JSONRPC2Request.parse(new String(data, StandardCharsets.UTF_8));
            System.out.println("== USB dongle: " + request.getMethod());
            response = answer(request);
        } catch (JSONRPC2ParseException e) {
            response = new JSONRPC2Response(JSONRPC2Error.PARSE_ERROR, null);
        }
        byte[] answer = response.toString().getBytes(StandardCharsets.UTF_8);
        byte[] transfer = Arrays.copyOf(answer, Math.max(answer.length, PACKET_SIZE * 8));
        // The answer waits on the IN endpoint (up to a second) until the app's reader has queued its request.
        for (int waited = 0; ; waited += 10) {
            try {
                connection.writeIncomingData(transfer);
                return;
            } catch (IllegalStateException notRead) {
                if (waited >= 1000) {
                    throw notRead;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private JSONRPC2Response answer(JSONRPC2Request request) {
        if (!"common.set_pairing_info".equals(request.getMethod())) {
            return new JSONRPC2Response(JSONRPC2Error.METHOD_NOT_FOUND, request.getID());
        }
        Map<String, Object> info = request.getNamedParams();
        Object psk = info == null ? null : info.get("psk");
        if (info == null || !(info.get("type") instanceof String) || !(info.get("device_id") instanceof String)
                || !(info.get("ssid") instanceof String) || ((String) info.get("ssid")).isEmpty()
                || !(psk instanceof String) || !((String) psk).isEmpty() && (((String) psk).length() < 8 || ((String) psk).length() > 63)) {
            System.out.println("== USB dongle: refused " + info);
            return new JSONRPC2Response(JSONRPC2Error.INVALID_PARAMS, request.getID());
        }
        paired.add(info);
        System.out.println("== USB dongle: paired, joins Wi-Fi " + info.get("ssid") + " for " + info.get("device_id"));
        return new JSONRPC2Response("ok", request.getID());
    }

    /** UsbManager on a device with the dongle: the permission asked for is granted. */
    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent intent) {
            grantPermission(device);
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A connection to the dongle: what the app writes to it reaches the dongle. */
    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            UsbDongle dongle = attached;
            if (dongle == null || endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                return -1;
            }
            dongle.receive(this, Arrays.copyOf(buffer, length));
            return length;
        }

        /** Closing the connection ends the read queued on it, as on a device: its UsbRequest.queue returns false. */
        @Implementation
        protected void close() {
            try {
                requestWait().close();
            } catch (IllegalStateException noRequest) {
                // no request was queued on this connection
            }
        }
    }
}
