/*
 * Shares the controller's pendingRequests map, connection and out endpoint with the code that
 * sends requests. Responses are matched against that map by numeric id and removed, and replies to
 * device requests go out on the same connection. Blank or unparsable buffers are dropped, and Unit
 * is returned on every path.
 */
package app.control;

import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.pairing.UsbPairingController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The read callback of a USB pairing device (kind 9): each buffer the reader thread receives is one
 * JSON-RPC message. A response to a pending request reports the pairing info as written (success)
 * or failed (error) to the controller's listener; a request or notification from the device goes to
 * the controller's dispatcher, and a request's response is written back.
 */
public final class ControlCallback extends Lambda implements Function1 {
    public final int variant;
    public final UsbPairingController controller;

    public ControlCallback(int variant, UsbPairingController controller) {
        super(1);
        this.variant = variant;
        this.controller = controller;
    }

    @Override
    public Object invoke(Object obj) {
        ByteBuffer buffer = (ByteBuffer) obj;
        // Copies the buffer's remaining bytes, which moves its position to the limit.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        String text = new String(data, StandardCharsets.UTF_8).trim();
        // Whitespace-only buffers, e.g. a lone newline, carry no message.
        if (text.isEmpty()) {
            return Unit.INSTANCE;
        }
        UsbPairingController device = this.controller;
        JSONRPC2Message message;
        try {
            message = JSONRPC2Message.parse(text);
        } catch (JSONRPC2ParseException e) {
            Log.e("PairableDevice", "Unreadable message from device: " + text, e);
            return Unit.INSTANCE;
        }
        if (message instanceof JSONRPC2Response) {
            JSONRPC2Response response = (JSONRPC2Response) message;
            Object id = response.getID();
            Map info;
            synchronized (device.pendingRequests) {
                // Keys are Longs, so the id is rebuilt from its text: id 7 looks up 7L. Removing
                // it means a duplicate or unknown response finds nothing and is ignored.
                info = id == null ? null : (Map) device.pendingRequests.remove(Long.valueOf(id.toString()));
            }
            if (info == null) {
                return Unit.INSTANCE;
            }
            // An error response reports the pairing as cancelled, without the stored info.
            if (response.indicatesSuccess()) {
                device.listener.onPairingResult(info);
            } else {
                device.listener.onPairingCancelled();
            }
        } else if (message instanceof JSONRPC2Request) {
            // The dispatcher's response is serialized to JSON and sent back as UTF-8 bytes.
            JSONRPC2Response reply = device.dispatcher.process((JSONRPC2Request) message, null);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            UsbDeviceConnection connection = device.connection;
            // With no open connection the reply is dropped; the write waits up to 5000 ms.
            if (connection != null) {
                connection.bulkTransfer(device.outEndpoint, out, out.length, 5000);
            }
        } else if (message instanceof JSONRPC2Notification) {
            // Notifications get no reply, as JSON-RPC defines.
            device.dispatcher.process((JSONRPC2Notification) message, null);
        }
        return Unit.INSTANCE;
    }
}
