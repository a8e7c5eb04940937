package app.cast2;

import android.content.Context;
import android.util.Log;

import app.cast3.CastMediaSession;
import app.state.ApprovalState;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.api.GoogleApiClient;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * The MiteNor session over Google Cast: the connected GoogleApiClient, the approved receiver app,
 * and the media channel (stream) that plays on it. As a MediaPlayerApi it sends load, play,
 * pause, stop, seek and volume to the receiver; the player state follows the receiver's status
 * (TaggedDelegate tag 25), and stateListener hears of it. timer reports the position each second
 * while playing.
 */
public final class CastSession implements MediaPlayerApi {
    public GoogleApiClient apiClient;
    public ApprovalState approval;
    public CastMediaSession stream;
    public MediaPlayerApi controller;
    public MediaPlayerStateListener stateListener;
    public State state = State.IDLE;
    public Timer timer;
    /** The presentation's TextureView surface is ready to receive the mirrored screen. */
    public boolean surfaceAvailable;
    public boolean mirroring;

    /** Tells the listener that playback ended, and why. */
    public static void handleCause(CastSession session, Cause cause) {
        MediaPlayerStateListener listener = session.stateListener;
        if (listener != null) {
            listener.mediaPlayerDidStop(session, cause);
        }
    }

    public static void reportError(CastSession session, Exception error) {
        Log.e("MiteNorOverGoogleCast", "session error", error);
        MediaPlayerStateListener listener = session.stateListener;
        if (listener != null) {
            listener.mediaPlayerDidFailed(session, -1, error.getMessage());
        }
    }

    /** Ends the session: the position timer stops and the client disconnects. */
    public final void finish() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.state = State.STOPPED;
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
    }

    /**
     * Starts mirroring once the presentation's surface is available and the client is connected.
     * (The local stream server that feeds the receiver app is not part of this build, so no
     * display message is sent yet.)
     */
    public final void startMirroring() {
        if (this.surfaceAvailable && this.apiClient != null && this.apiClient.isConnected() && !this.mirroring) {
            this.mirroring = true;
            Log.d("MiteNorOverGoogleCast", "startMirroring");
        }
    }

    private boolean ready() {
        return this.apiClient != null && this.apiClient.isConnected() && this.stream != null;
    }

    @Override
    public final void connect() {
        if (this.apiClient != null) {
            this.apiClient.connect();
        }
    }

    @Override
    public final void disconnect() {
        finish();
    }

    @Override
    public final boolean play(Context context, String url, String title, Long startPosition, String mimeType) {
        if (!ready()) {
            return false;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        MediaInfo info = new MediaInfo.Builder(url).setContentType(mimeType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(metadata).build();
        long position = startPosition == null ? 0L : startPosition * 1000L;
        this.stream.mediaChannel.load(this.apiClient, info, true, position);
        return true;
    }

    @Override
    public final boolean stop() {
        if (!ready()) {
            return false;
        }
        this.stream.mediaChannel.stop(this.apiClient);
        return true;
    }

    @Override
    public final boolean pause() {
        if (!ready()) {
            return false;
        }
        this.stream.mediaChannel.pause(this.apiClient);
        return true;
    }

    @Override
    public final boolean resume() {
        if (!ready()) {
            return false;
        }
        this.stream.mediaChannel.play(this.apiClient);
        return true;
    }

    /** position in seconds */
    @Override
    public final boolean seek(int position) {
        if (!ready()) {
            return false;
        }
        this.stream.mediaChannel.seek(this.apiClient, position * 1000L);
        return true;
    }

    private boolean stepVolume(double step) {
        if (!ready()) {
            return false;
        }
        try {
            double volume = Cast.CastApi.getVolume(this.apiClient) + step;
            Cast.CastApi.setVolume(this.apiClient, Math.max(0.0, Math.min(1.0, volume)));
            return true;
        } catch (IOException | IllegalStateException e) {
            Log.e("MiteNorOverGoogleCast", "volume", e);
            return false;
        }
    }

    @Override
    public final boolean increaseVolume() {
        return stepVolume(0.1);
    }

    @Override
    public final boolean decreaseVolume() {
        return stepVolume(-0.1);
    }

    @Override
    public final void uploadSubtitle(InputStream data, String type) {
        // the Cast receiver app takes no subtitle upload
    }

    @Override
    public final State getState() {
        return this.state;
    }
}
