/*
 * Sends screen frames to an AndroidRx receiver over the SocketSession that connect creates, and
 * every frame goes through send. A JPEG frame, whether read from a stream or made from a YUV
 * image, is kept in lastImage so that resendLastImage can repeat the latest one. H.264 data is not
 * kept.
 */
package app.cast;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import app.measurement2.BackgroundTask;

import com.teltetix.androidkit.mitenor.DisplayApi;
import com.teltetix.androidkit.mitenor.DisplayApiBuilder;
import com.teltetix.androidkit.mitenor.imp.androidrx.AndroidRxInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * DisplayApi of an AndroidRx receiver. connect opens a SocketSession to the device and runs the
 * JSON-RPC handshake on a thread (BackgroundTask kind 6; the reply opens the packet socket, see
 * TaggedDelegate.onHandshakeResponse). Screen data then goes as packets: JPEG images as type 1,
 * H.264 as type 2 (the packet types for screen data are this build's choice; the code names only
 * the greeting, type 3).
 */
public final class AndroidRxDisplay implements DisplayApi {
    public final DisplayApiBuilder builder;
    public SocketSession session;
    public byte[] lastImage;

    public AndroidRxDisplay(DisplayApiBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void connect() {
        // Any earlier session is closed first, so its packet socket is released before a new one
        // is made.
        disconnect();
        AndroidRxInfo device = (AndroidRxInfo) this.builder.getDevice();
        try {
            this.session = new SocketSession(device.address, device.port);
        } catch (IOException e) {
            Log.e("AndroidRxClient", "connect failed", e);
            return;
        }
        new Thread(new BackgroundTask(this.session, "handshake", new HashMap(), new TaggedDelegate(6, this.session))).start();
    }

    @Override
    public final void disconnect() {
        if (this.session != null) {
            this.session.disconnect();
            this.session = null;
        }
    }

    private void send(short type, byte[] data) {
        // The field is read once into a local, so a disconnect that nulls it mid-call cannot break
        // the check-then-use.
        SocketSession session = this.session;
        // Until the handshake opens the packet socket, frames are silently dropped, not queued.
        if (session == null || session.socket == null) {
            return;
        }
        try {
            session.sendPacket(type, data);
        } catch (IOException e) {
            Log.e("AndroidRxClient", "send failed", e);
            // Only the packet socket is closed and set to null. The session and its RPC client
            // stay, so later frames are dropped until a socket is opened again.
            session.close();
        }
    }

    @Override
    public final void sendJpegEncodedScreenData(InputStream data, long size) {
        try {
            // size is only the initial capacity; the whole stream is read regardless.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) size);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // lastImage is replaced only after a full read; on a read error the previous image
            // stays and nothing is sent.
            this.lastImage = out.toByteArray();
        } catch (IOException e) {
            Log.e("AndroidRxClient", "read failed", e);
            return;
        }
        send((short) 1, this.lastImage);
    }

    @Override
    public final void sendYuvScreenData(YuvImage image, int quality) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), quality, out);
        this.lastImage = out.toByteArray();
        send((short) 1, this.lastImage);
    }

    @Override
    public final void sendH264EncodedScreenData(byte[] data, int offset, int length) {
        // sendPacket writes a whole array, so the slice is cut out first: offset 4 and length 100
        // give a 100-byte type-2 packet.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        send((short) 2, copy);
    }

    @Override
    public final void resendLastImage() {
        // This always sends as type 1, since lastImage holds only JPEG data.
        if (this.lastImage != null) {
            send((short) 1, this.lastImage);
        }
    }
}
