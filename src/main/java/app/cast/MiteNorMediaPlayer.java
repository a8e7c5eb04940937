/*
 * Turns media commands into JSON-RPC requests to an AndroidRx receiver and tracks a local playback
 * state. connect makes the SocketSession that every command needs. Each command starts its own
 * thread and returns at once. A command that could be started moves state to the matching value,
 * so state shows what was last sent, not what the device reports.
 */
package app.cast;

import android.content.Context;
import android.util.Log;

import app.measurement2.BackgroundTask;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;
import com.teltetix.androidkit.mitenor.imp.androidrx.AndroidRxInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * MediaPlayerApi of an AndroidRx receiver: each command is a JSON-RPC request on the device's
 * SocketSession, sent on its own thread (BackgroundTask kind 6), under the media.* method names the
 * device kit's projector remote uses. The state follows the commands sent.
 */
public final class MiteNorMediaPlayer implements MediaPlayerApi {
    public final MediaPlayerApiBuilder builder;
    public SocketSession session;
    public State state = State.IDLE;

    public MiteNorMediaPlayer(MediaPlayerApiBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void connect() {
        // A previous session is dropped first, so after a failed connect the session is null and
        // every command returns false.
        disconnect();
        AndroidRxInfo device = (AndroidRxInfo) this.builder.getDevice();
        try {
            this.session = new SocketSession(device.address, device.port);
        } catch (IOException e) {
            Log.e("AndroidRxClient", "connect failed", e);
        }
    }

    @Override
    public final void disconnect() {
        if (this.session != null) {
            this.session.disconnect();
            this.session = null;
        }
    }

    private boolean request(String method, HashMap params) {
        if (this.session == null) {
            return false;
        }
        // true means only that the request thread was started, not that the device answered. No
        // delegate is given, so any reply is not handled here.
        new Thread(new BackgroundTask(this.session, method, params, (TaggedDelegate) null)).start();
        return true;
    }

    @Override
    public final boolean play(Context context, String url, String title, Long startPosition, String mimeType) {
        HashMap params = new HashMap();
        params.put("url", url);
        params.put("title", title);
        // startPosition may be null and is stored as such.
        params.put("position", startPosition);
        params.put("mime", mimeType);
        if (!request("media.play", params)) {
            return false;
        }
        // The state changes only when the request could be started.
        this.state = State.PLAYING;
        return true;
    }

    @Override
    public final boolean stop() {
        if (!request("media.stop", new HashMap())) {
            return false;
        }
        this.state = State.STOPPED;
        return true;
    }

    @Override
    public final boolean pause() {
        if (!request("media.pause", new HashMap())) {
            return false;
        }
        this.state = State.PAUSED;
        return true;
    }

    @Override
    public final boolean resume() {
        // Resume reuses media.play with no parameters.
        if (!request("media.play", new HashMap())) {
            return false;
        }
        this.state = State.PLAYING;
        return true;
    }

    @Override
    public final boolean seek(int position) {
        HashMap params = new HashMap();
        params.put("position", position);
        // Seeking and the volume commands leave state unchanged.
        return request("media.seekTo", params);
    }

    @Override
    public final boolean increaseVolume() {
        return request("media.volumeUp", new HashMap());
    }

    @Override
    public final boolean decreaseVolume() {
        return request("media.volumeDown", new HashMap());
    }

    @Override
    public final void uploadSubtitle(InputStream data, String type) {
        // no subtitle request is known for this device
    }

    @Override
    public final State getState() {
        // This is the value set by the last accepted play, pause, resume or stop; before any of
        // them it is IDLE.
        return this.state;
    }
}
