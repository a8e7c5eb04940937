/*
 * Builds a 32-byte little-endian packet, fills it through the client's writeHeader with frame
 * index 0, packet type 8 and four caller-supplied ints, and writes it to the client's socket.
 */
package app.remotecontrol2;

import app.session.StreamClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SendHeaderTask implements Runnable {
    public final StreamClient source;
    public final int arg1, arg2, arg3, arg4;

    public SendHeaderTask(StreamClient source, int arg1, int arg2, int arg3, int arg4) {
        this.source = source;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public void run() {
        int a = arg1, b = arg2, c = arg3, d = arg4;
        StreamClient unit = source;

        // The client's peer must be a Socket, or the cast throws.
        Socket socket = (Socket) unit.peer;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(32);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int packetType = 8;
            int frameIndex = 0;
            // writeHeader fills the shared buffer in place, so the little-endian order set above
            // applies to its fields.
            unit.writeHeader(buffer, frameIndex, packetType, a, b, c, d);

            OutputStream out = socket.getOutputStream();
            byte[] bytes = buffer.array();
            // All 32 bytes are sent, including any zero bytes the header did not fill.
            out.write(bytes, 0, bytes.length);
            out.flush();
        } catch (IOException ex) {
            // Write failures are only printed; the task finishes without retrying.
            ex.printStackTrace();
        }
    }
}
