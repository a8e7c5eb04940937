package app.stream;

import android.content.Context;
import android.util.Log;

import app.server.ServerOptions;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The sender's local HTTP server that the receiver app loads the screen from: GET / answers the last JPEG image
 * of the screen (DisplayApi), or 204 while none has come. It listens on a free port of every interface; getUrl
 * names it at this machine's first site-local IPv4 address, else at the loopback address.
 */
public final class StreamServer extends NanoHTTPD {
    public static final Object LOCK = new Object();

    public final ServerOptions options;
    private byte[] image;

    public StreamServer(Context context, ServerOptions options) {
        super(0);
        this.options = options;
        try {
            start(SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            Log.e("MiteNorOverGoogleCast", "stream server", e);
        }
    }

    public String getUrl() {
        return "http://" + address() + ":" + getListeningPort() + "/";
    }

    private static String address() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress() && nif.isUp()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            Log.w("MiteNorOverGoogleCast", "no interface address", e);
        }
        return "127.0.0.1";
    }

    /** Keeps one image of length bytes to serve. */
    public void send(InputStream data, long length) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, length));
            byte[] buffer = new byte[8192];
            for (int n; out.size() < length && (n = data.read(buffer, 0, (int) Math.min(buffer.length, length - out.size()))) > 0; ) {
                out.write(buffer, 0, n);
            }
            synchronized (LOCK) {
                image = out.toByteArray();
            }
        } catch (IOException e) {
            Log.e("MiteNorOverGoogleCast", "screen image", e);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        byte[] last;
        synchronized (LOCK) {
            last = image;
        }
        if (last == null) {
            return newFixedLengthResponse(Response.Status.NO_CONTENT, "image/jpeg", "");
        }
        return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(last), last.length);
    }
}
