package threads;

import android.util.Log;

import app.cast.SocketSession;
import app.cast.TaggedDelegate;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of a session's packet socket, run on its own thread. Kind 4: the AndroidRx session held by
 * owner (a TaggedDelegate): reads packets (2-byte type, 4-byte length, payload) until the stream
 * ends or fails, then closes the session.
 */
public final class ThreadTask implements Runnable {
    public final TaggedDelegate owner;
    public final InputStream input;
    public final int kind;

    public ThreadTask(TaggedDelegate owner, InputStream input, int kind) {
        this.owner = owner;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SocketSession session = (SocketSession) this.owner.getDelegate();
        DataInputStream in = new DataInputStream(this.input);
        try {
            while (true) {
                short type = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                Log.d("AndroidRxClient", "packet type " + type + ", " + payload.length + " bytes");
            }
        } catch (IOException e) {
            Log.d("AndroidRxClient", "packet stream ended: " + e);
        } finally {
            session.close();
        }
    }
}
