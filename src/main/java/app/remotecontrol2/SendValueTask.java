/*
 * Sends one int to the stream client's socket in a 36-byte little-endian packet: a header from
 * writeHeader followed by the value. The mode chooses only the third header argument, 8 for mode 0
 * and 9 for any other mode; all other header arguments and the write path are identical.
 */
package app.remotecontrol2;

import app.session.StreamClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SendValueTask implements Runnable {
    public final StreamClient source;
    public final int value;
    public final int mode;

    public SendValueTask(StreamClient source, int value, int mode) {
        this.mode = mode;
        this.source = source;
        this.value = value;
    }

    @Override
    public void run() {
        OutputStream out;

        switch (this.mode) {
            case 0:
                int v0 = this.value;
                StreamClient u0 = this.source;
                Socket s0 = (Socket) u0.peer;
                try {
                    ByteBuffer buffer = ByteBuffer.allocate(36);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Header arguments 4, 8, 8, 1, 4, 0 mark this as the mode-0 packet.
                    u0.writeHeader(buffer, 4, 8, 8, 1, 4, 0);
                    // The value follows wherever writeHeader left the position; little-endian
                    // order writes 1 as 01 00 00 00.
                    buffer.putInt(v0);

                    out = s0.getOutputStream();
                    byte[] buf = buffer.array();
                    // The whole 36-byte array is written regardless of how far the header and
                    // value reached.
                    out.write(buf, 0, buf.length);
                    out.flush();
                } catch (IOException ex) {
                    // IOException is printed and swallowed, so the caller gets no failure signal.
                    ex.printStackTrace();
                }
                break;

            default:
                int v1 = this.value;
                StreamClient u1 = this.source;
                Socket s1 = (Socket) u1.peer;
                try {
                    ByteBuffer buffer = ByteBuffer.allocate(36);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Differs from mode 0 only in the third argument, 9 instead of 8.
                    u1.writeHeader(buffer, 4, 8, 9, 1, 4, 0);
                    buffer.putInt(v1);

                    out = s1.getOutputStream();
                    byte[] buf = buffer.array();
                    out.write(buf, 0, buf.length);
                    out.flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
