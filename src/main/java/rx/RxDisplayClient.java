package rx;

import android.content.Context;
import android.util.Log;

import app.cast.SocketSession;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The shared connection to an AndroidRx receiver (ApiFactory type 1): a SocketSession to its address and port,
 * opened by connect and closed by disconnect.
 */
public final class RxDisplayClient {
    public static final Object SHARED = new Object();
    public final Context context;
    public final InetAddress address;
    public final int port;
    public SocketSession session;

    public RxDisplayClient(Context context, InetAddress address, int port) {
        this.context = context;
        this.address = address;
        this.port = port;
    }

    public void connect() {
        try {
            session = new SocketSession(address, port);
        } catch (IOException e) {
            Log.e("AndroidRxClient", "connect failed", e);
        }
    }

    public void disconnect() {
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }
}
