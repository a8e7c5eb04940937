/*
 * A MediaPlayerApi that does nothing: every command returns false, getState returns null, and
 * connect, disconnect and uploadSubtitle have empty bodies. DeviceApiBase creates and destroys
 * instances through its ApiFactory in mode 0.
 */
package dlna.mediaplayer;

import android.content.Context;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import java.io.InputStream;

public final class NoOpMediaPlayerApi implements MediaPlayerApi {
    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean seek(int t) {
        return false;
    }

    @Override
    public boolean resume() {
        return false;
    }

    @Override
    public boolean pause() {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public boolean increaseVolume() {
        return false;
    }

    @Override
    public boolean decreaseVolume() {
        return false;
    }

    /**
     * Returns null rather than a state, so callers must handle a missing state.
     */
    @Override
    public MediaPlayerApi.State getState() {
        return null;
    }

    /**
     * All arguments are ignored, and false reports that no playback started.
     */
    @Override
    public boolean play(Context context, String url, String name, Long startPosition, String credentials) {
        return false;
    }

    @Override
    public void uploadSubtitle(InputStream subtitleStream, String subtitleType) {
    }
}
