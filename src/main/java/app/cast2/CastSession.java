package app.cast2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import app.cast3.CastMediaSession;
import app.measurement2.LaunchRequest;
import app.state.ApprovalState;
import app.stream.StreamServer;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplay;
import com.google.android.gms.cast.CastRemoteDisplayApi;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.TrackableApi;
import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MiteNor session over Google Cast, one per device, shared by its APIs (DeviceSession). Connecting builds the
 * GoogleApiClient; once it is connected the mirroring receiver app ("YOUR_CAST_APP_ID") is launched, its channel
 * urn:x-cast:com.actions-micro.mitenor opened, the local stream server started and its URL sent in a "display"
 * message (LaunchAppCallback). Playing a URL stops that app and launches the media app ("CAST_APP_ID",
 * StopCallback, LaunchCallback, LaunchOperation, LoadState), then loads the URL on the media channel
 * (MediaLoadCallback). The player state follows the receiver's media status (TaggedDelegate tag 25), and timer
 * reports the position each second while playing (MediaTimerTask).
 */
public class CastSession extends DeviceSession {
    /** What connects a session to its device: Google Play services' Cast service, or a stand-in where it isn't installed. */
    public interface Service {
        GoogleApiClient newClient(Context context, CastDevice device, Cast.Listener listener,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed);

        Cast.CastApi api();

        CastRemoteDisplayApi remoteDisplayApi();
    }

    /** Google Play services: a GoogleApiClient with Cast.API, and Cast.CastApi. */
    public static Service service = new Service() {
        @Override
        public GoogleApiClient newClient(Context context, CastDevice device, Cast.Listener listener,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            return new GoogleApiClient.Builder(context)
                    .addApi(Cast.API, new Cast.CastOptions.Builder(device, listener).build())
                    .addApi(CastRemoteDisplay.API, new CastRemoteDisplay.CastRemoteDisplayOptions.Builder(device, status -> {
                    }).build())
                    .addConnectionCallbacks(callbacks).addOnConnectionFailedListener(failed).build();
        }

        @Override
        public Cast.CastApi api() {
            return Cast.CastApi;
        }

        @Override
        public CastRemoteDisplayApi remoteDisplayApi() {
            return CastRemoteDisplay.CastRemoteDisplayApi;
        }
    };

    /** Sessions by app id, for the log lines. */
    public static final HashMap registry = new HashMap();

    public final Context context;
    public final DeviceInfo device;
    public final Cast.CastApi castApi;
    public GoogleApiClient apiClient;
    /** The client that the message channel is opened on. */
    public GoogleApiClient castClient;
    public boolean launchOnConnect = true;
    /** The receiver app that is running, once launched. */
    public ApprovalState approval;
    public app.launch.ApprovalState launcher;
    public CastMediaSession stream;
    public ChannelMessageListener messageListener;
    public StreamServer streamServer;
    public MediaPlayerApi controller = this;
    public TrackableApi tracker;
    public State playerState = State.IDLE;
    public Timer timer;
    /** The splash the presentation shows until the screen arrives; the presentation on the remote display. */
    public Bitmap bitmap;
    public CastPresentation presentation;
    /** Decodes the H.264 screen data onto the presentation's TextureView while mirroring. */
    public MediaCodec decoder;
    public Surface surface;
    public boolean surfaceAvailable;
    public boolean mirroring;
    public boolean mediaLoaded;
    public boolean displaying;
    /** The media that play() was asked for: url, title, start (s), MIME type; the LoadState that loads it. */
    public String mediaUrl, mediaTitle, mediaType;
    public long mediaStart;
    public Object mediaCallback;
    public long requestId;
    /** The receiver's id of the media loaded, from its last media status. */
    public long mediaSessionId;
    /** Result callbacks of the media channel's requests, by request id. */
    public final Map<Long, ResultCallback> requests = new HashMap<>();

    public CastSession(Context context, DeviceInfo device) {
        this.context = context;
        this.device = device;
        this.castApi = service.api();
        CastSessionCallbacks callbacks = new CastSessionCallbacks(this);
        Cast.Listener listener = new Cast.Listener() {
            @Override
            public void onApplicationStatusChanged() {
                callbacks.checkProjectorStop();
            }

            @Override
            public void onVolumeChanged() {
                callbacks.onVolumeChanged(0);
            }

            @Override
            public void onApplicationDisconnected(int code) {
                callbacks.onErrorCode(code);
            }
        };
        this.apiClient = service.newClient(context, ((GoogleCastDeviceInfo) device).castDevice, listener,
                new ConnectionCallbacks(this), new ConnectionFailedListener(this));
        this.castClient = this.apiClient;
    }

    /** Tells the listener that playback ended, and why. */
    public static void handleCause(CastSession session, Cause cause) {
        MediaPlayerStateListener listener = session.stateListener;
        if (listener != null) {
            listener.mediaPlayerDidStop(session, cause);
        }
    }

    public static void notifyStopped(CastSession session, Cause cause) {
        handleCause(session, cause);
    }

    public static void reportError(CastSession session, Exception error) {
        Log.e("MiteNorOverGoogleCast", "session error", error);
        MediaPlayerStateListener listener = session.stateListener;
        if (listener != null) {
            listener.mediaPlayerDidFailed(session, -1, error.getMessage());
        }
    }

    public static void notifyError(CastSession session, Exception error) {
        reportError(session, error);
    }

    /** A receiver app's launch ended: a session still connected after it is approved to display, and then runs. */
    public static void onLaunched(CastSession session, Runnable then) {
        if (session.apiClient != null && session.apiClient.isConnected()) {
            session.approvalState.approved = true;
            if (then != null) {
                then.run();
            }
        }
    }

    /** After a stop, no position is reported any more. */
    public static void runAfterStop(CastSession session, Runnable stopTask) {
        if (session.timer != null) {
            session.timer.cancel();
            session.timer = null;
        }
        Log.d("MiteNorOverGoogleCast", "stopped");
    }

    /**
     * Launches the mirroring receiver app (StartRemoteDisplayCallback kind 1); its result starts the remote display
     * that shows the presentation, opens the channel and sends the stream URL.
     */
    public final void launchApplication(boolean launch) {
        String appId = "YOUR_CAST_APP_ID";
        this.launcher = new app.launch.ApprovalState(appId, this.apiClient);
        registry.put(appId, this);
        LaunchAppCallback next = new LaunchAppCallback(this, launch);
        MessageResultCallback done = new MessageResultCallback(this);
        ResultCallback<Result> handler = result -> {
            done.onResult(result.getStatus());
            next.onResult(result);
        };
        CastSessionCallbacks callbacks = new CastSessionCallbacks(this);
        LaunchRequest request = new LaunchRequest(this, handler, new LaunchOptions(), callbacks);
        Runnable approve = () -> this.approval = new ApprovalState(appId);
        this.launcher.launch(new StartRemoteDisplayCallback(request, this.launcher, approve, 1), (LaunchOptions) request.launchOptions, callbacks);
    }

    /** Sends a message on the MiteNor channel; handler (or a log line) hears whether it went. */
    public final void sendMessage(String message, ResultCallback handler) {
        this.castApi.sendMessage(this.castClient, "urn:x-cast:com.actions-micro.mitenor", message)
                .setResultCallback(handler != null ? handler : new MessageResultCallback(this, message));
    }

    /** Before the media app is launched: the media session of an earlier app is gone. */
    public final void prepareLaunch() {
        this.stream = null;
        this.approval = null;
        this.mediaLoaded = false;
    }

    public final void enqueue(Runnable operation) {
        operation.run();
    }

    /** The media app runs: its media channel is opened, and the media asked for is loaded. */
    public final void openMediaChannel(String appId, LoadState loadState) {
        this.approval = new ApprovalState(appId);
        registry.put(appId, this);
        CastMediaSession session = new CastMediaSession();
        session.pendingRequests = new PlayerCallback(this);
        this.stream = session;
        try {
            this.castApi.setMessageReceivedCallbacks(this.apiClient, RemoteMediaPlayer.NAMESPACE, (castDevice, namespace, message) -> {
                session.onMessageReceived(castDevice, namespace, message);
                onMediaReply(message);
            });
        } catch (IOException | IllegalStateException e) {
            reportError(this, e);
            return;
        }
        this.mediaCallback = loadState;
        load();
    }

    /** A reply on the media channel completes the request of its id: MEDIA_STATUS succeeds, anything else fails. */
    private void onMediaReply(String message) {
        try {
            JSONObject reply = new JSONObject(message);
            JSONObject media = reply.optJSONArray("status") == null ? null : reply.getJSONArray("status").optJSONObject(0);
            if (media != null) {
                this.mediaSessionId = media.optLong("mediaSessionId");
            }
            ResultCallback callback = this.requests.remove(reply.optLong("requestId"));
            if (callback != null) {
                Status status = "MEDIA_STATUS".equals(reply.optString("type")) ? Status.RESULT_SUCCESS
                        : new Status(2100, reply.optString("type"));
                callback.onResult(status);
            }
        } catch (JSONException e) {
            Log.e("MiteNorOverGoogleCast", "media reply", e);
        }
    }

    /** Sends a request of type on the media channel; callback hears its reply. */
    public final boolean sendMediaRequest(String type, JSONObject request, ResultCallback callback) {
        if (!ready()) {
            return false;
        }
        try {
            long id = ++this.requestId;
            request.put("type", type).put("requestId", id);
            if (!"LOAD".equals(type)) {
                request.put("mediaSessionId", mediaSessionId());
            }
            if (callback != null) {
                this.requests.put(id, callback);
            }
            this.castApi.sendMessage(this.apiClient, RemoteMediaPlayer.NAMESPACE, request.toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private long mediaSessionId() {
        return this.mediaSessionId;
    }

    private void load() {
        try {
            JSONObject media = new JSONObject().put("contentId", this.mediaUrl).put("contentType", this.mediaType)
                    .put("streamType", "BUFFERED")
                    .put("metadata", new JSONObject().put("metadataType", 1).put("title", this.mediaTitle));
            JSONObject request = new JSONObject().put("media", media).put("autoplay", true)
                    .put("currentTime", (double) this.mediaStart);
            ResultCallback callback = new MediaLoadCallback((LoadState) this.mediaCallback);
            if (!sendMediaRequest("LOAD", request, callback)) {
                callback.onResult(new Status(2100, "LOAD not sent"));
                return;
            }
            this.mediaLoaded = true;
        } catch (JSONException e) {
            reportError(this, e);
        }
    }

    /** After a failed load: nothing is loaded, and nothing plays. */
    public final void resetMedia(Object callback) {
        this.mediaLoaded = false;
        this.playerState = State.STOPPED;
        if (this.mediaCallback == callback) {
            this.mediaCallback = null;
        }
    }

    /** Ends the session: the position timer, mirroring and the stream server stop, and the client disconnects. */
    public final void finish() {
        runAfterStop(this, null);
        dismissPresentation();
        this.playerState = State.STOPPED;
        if (this.streamServer != null) {
            this.streamServer.stop();
            this.streamServer = null;
        }
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
    }

    /**
     * Starts mirroring once the presentation's surface is available and the client is connected: a video/avc
     * decoder renders onto the TextureView's surface, the size of the remote display.
     */
    public final void startMirroring() {
        if (this.surfaceAvailable && this.apiClient != null && this.apiClient.isConnected() && !this.mirroring
                && this.presentation != null) {
            this.mirroring = true;
            Log.d("MiteNorOverGoogleCast", "startMirroring");
            android.view.Display display = this.presentation.getDisplay();
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                this.surface = new Surface(this.presentation.textureView.getSurfaceTexture());
                codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, display.getWidth(), display.getHeight()),
                        this.surface, null, 0);
                codec.start();
                this.decoder = codec;
            } catch (IOException | RuntimeException e) {
                if (codec != null) {
                    codec.release();
                }
                if (this.surface != null) {
                    this.surface.release();
                    this.surface = null;
                }
                this.mirroring = false;
                reportError(this, e);
            }
        }
    }

    public final void dismissPresentation() {
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        this.mirroring = false;
        this.surfaceAvailable = false;
        if (this.presentation != null) {
            this.presentation.dismiss();
            this.presentation = null;
        }
    }

    private boolean ready() {
        return this.apiClient != null && this.apiClient.isConnected() && this.stream != null;
    }

    @Override
    public final void connect() {
        this.apiClient.connect();
    }

    @Override
    public final void disconnect() {
        finish();
    }

    /** Stops the running receiver app, then launches the media app, which loads url. */
    @Override
    public final boolean play(Context context, String url, String title, Long startPosition, String mimeType) {
        this.mediaUrl = url;
        this.mediaTitle = title;
        this.mediaType = mimeType;
        this.mediaStart = startPosition == null ? 0L : startPosition;
        if (this.stream != null && this.approval != null && "CAST_APP_ID".equals(this.approval.appId)) {
            load();
            return true;
        }
        LaunchCallback launch = new LaunchCallback(context, this, "CAST_APP_ID", null, RemoteMediaPlayer.NAMESPACE);
        PendingResult<Status> stopped = this.castApi.stopApplication(this.apiClient);
        stopped.setResultCallback(new StopCallback(this, launch));
        return true;
    }

    @Override
    public final boolean stop() {
        new StopMediaTask(this).run();
        return true;
    }

    @Override
    public final boolean pause() {
        return sendMediaRequest("PAUSE", new JSONObject(), null);
    }

    @Override
    public final boolean resume() {
        return sendMediaRequest("PLAY", new JSONObject(), null);
    }

    /** position in seconds */
    @Override
    public final boolean seek(int position) {
        try {
            return sendMediaRequest("SEEK", new JSONObject().put("currentTime", (double) position), null);
        } catch (JSONException e) {
            return false;
        }
    }

    private boolean stepVolume(double step) {
        try {
            double volume = this.castApi.getVolume(this.apiClient) + step;
            this.castApi.setVolume(this.apiClient, Math.max(0.0, Math.min(1.0, volume)));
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
        return this.playerState;
    }

    public final void setState(State state) {
        this.playerState = state;
    }

    @Override
    public void startDisplaying() {
        this.displaying = true;
    }

    @Override
    public void stopDisplaying() {
        this.displaying = false;
    }

    /** A JPEG of the screen: the stream server serves it at the URL the receiver app was sent. */
    @Override
    public void sendJpegEncodedScreenData(InputStream data, long length) {
        if (this.streamServer != null) {
            this.streamServer.send(data, length);
        }
    }

    /**
     * H.264 is decoded onto the presentation's TextureView, which the remote display (CastRemoteDisplay) shows on the
     * device; before mirroring starts it is dropped.
     */
    @Override
    public void sendH264EncodedScreenData(byte[] data, int offset, int length) {
        MediaCodec codec = this.decoder;
        if (codec == null) {
            Log.w("MiteNorOverGoogleCast", "not mirroring: dropped " + length + " bytes of H.264");
            return;
        }
        try {
            int input = codec.dequeueInputBuffer(100_000);
            if (input < 0) {
                Log.w("MiteNorOverGoogleCast", "decoder busy: dropped " + length + " bytes of H.264");
                return;
            }
            java.nio.ByteBuffer buffer = codec.getInputBuffer(input);
            if (length > buffer.remaining()) {
                codec.queueInputBuffer(input, 0, 0, 0, 0);
                Log.w("MiteNorOverGoogleCast", "frame too large: dropped " + length + " bytes of H.264");
            } else {
                buffer.put(data, offset, length);
                codec.queueInputBuffer(input, 0, length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int output; (output = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
                if (output >= 0) {
                    codec.releaseOutputBuffer(output, true);
                }
            }
        } catch (IllegalStateException | java.nio.BufferOverflowException e) {
            // the decoder was released meanwhile
            Log.w("MiteNorOverGoogleCast", "dropped " + length + " bytes of H.264: " + e);
        }
    }
}
