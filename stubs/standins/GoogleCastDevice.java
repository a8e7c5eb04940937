package standins;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.Display;
import android.hardware.display.DisplayManager;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import app.cast2.CastSession;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplay;
import com.google.android.gms.cast.CastRemoteDisplayApi;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * Stand-in for a Google Cast device on this machine, and for the part of Google Play services that connects a
 * sender to one. play-services-cast (served) reaches a device only through Google Play services' Cast service on
 * the phone, which Robolectric hasn't; this class takes that service's place (CastSession.service): it publishes
 * the device as a media route with the CastDevice in the route's extras (androidx MediaRouter, as Google Play
 * services does), builds the sender's GoogleApiClient and answers Cast.CastApi's calls. It keeps the device's state
 * from what the sender sends (the app launched, the messages received on each namespace, the media loaded, its
 * play state, position and volume) and answers from that state through the callbacks the sender registers: result
 * callbacks, message callbacks, Cast.Listener, all on the main looper. The receiver apps that it has are named when
 * it is made. It answers CastRemoteDisplayApi too: the remote display of the app running is a display of its own
 * size added to this machine (Robolectric's display manager), where the sender shows its presentation. Wire
 * formats: README, "Google Cast sender".
 */
public class GoogleCastDevice implements Cast.CastApi, CastRemoteDisplayApi, CastSession.Service {
    public static final String MEDIA = "urn:x-cast:com.google.cast.media";
    public static final String MITENOR = "urn:x-cast:com.actions-micro.mitenor";

    public final CastDevice device;
    public final List<String> apps;
    /** Each message received, as "namespace message". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile String appId;
    public volatile String sessionId;
    public volatile String appStatus = "";
    public volatile double volume = 1;
    public volatile boolean muted;
    /** The media loaded: its URL, type, duration (s), the receiver's id of it, its state, position (s) at since. */
    public volatile String contentId;
    public volatile String contentType;
    public volatile double duration;
    public volatile int mediaSessionId;
    public volatile String playerState = "IDLE";
    public volatile String idleReason;
    public volatile double position;
    public volatile long since;
    /** What the MiteNor app loaded from the URL it was sent to display: the URL, its loads, the bytes of the last. */
    public volatile String displayUrl;
    public volatile int displayLoads;
    public volatile int displayBytes;
    /** The device's screen, and the remote display it gives the sender while one runs (its id, or 0). */
    public final int width = 1280, height = 720;
    public volatile int remoteDisplay;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ScheduledFuture<?> end;
    private ScheduledFuture<?> display;
    private MediaRouter router;
    private MediaRouteProvider provider;

    public GoogleCastDevice(String friendlyName, String modelName, String... apps) {
        this.apps = Arrays.asList(apps);
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, UUID.nameUUIDFromBytes(friendlyName.getBytes()).toString(), false);
        SafeParcelWriter.writeString(parcel, 3, "127.0.0.1", false);
        SafeParcelWriter.writeString(parcel, 4, friendlyName, false);
        SafeParcelWriter.writeString(parcel, 5, modelName, false);
        SafeParcelWriter.writeString(parcel, 6, "1.56", false);
        SafeParcelWriter.writeInt(parcel, 7, 8009);
        SafeParcelWriter.writeInt(parcel, 9, CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        this.device = CastDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
    }

    /** Puts the device on the network (its media route) and takes Google Play services' place. Main thread. */
    public void start(Context context) {
        CastSession.service = this;
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        MediaRouteDescriptor.Builder route = new MediaRouteDescriptor.Builder(device.getDeviceId(), device.getFriendlyName())
                .setDescription(device.getModelName()).setExtras(extras).setEnabled(true)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastMediaControlIntent.categoryForCast(List.of(MITENOR)));
        route.addControlFilter(filter);
        provider = new MediaRouteProvider(context) {
        };
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route.build()).build());
        router = MediaRouter.getInstance(context);
        router.addProvider(provider);
    }

    /** Takes the device off the network. Main thread. */
    public void stop() {
        if (router != null) {
            router.removeProvider(provider);
        }
        worker.shutdownNow();
    }

    /** The device's own stop of its app (its user's back key): the senders hear that the app's status changed. */
    public void stopAppOnDevice() {
        worker.execute(() -> {
            stopApp();
            for (Client client : clients) {
                main.post(client.listener::onApplicationStatusChanged);
            }
        });
    }

    // --- Google Play services' part: the GoogleApiClient and Cast.CastApi

    @Override
    public GoogleApiClient newClient(Context context, CastDevice device, Cast.Listener listener,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
        return new Client(context, device, listener, callbacks, failed);
    }

    @Override
    public Cast.CastApi api() {
        return this;
    }

    @Override
    public CastRemoteDisplayApi remoteDisplayApi() {
        return this;
    }

    /** Starts the remote display of app id, which must be running: a display of the device's size. Main thread. */
    @Override
    public synchronized PendingResult<CastRemoteDisplay.CastRemoteDisplaySessionResult> startRemoteDisplay(GoogleApiClient apiClient, String id) {
        Client client = client(apiClient);
        received.add("remote display " + id);
        if (!id.equals(appId)) {
            return PendingResults.immediatePendingResult(new RemoteDisplay(new Status(2005, "APPLICATION_NOT_RUNNING"), null));
        }
        if (remoteDisplay == 0) {
            remoteDisplay = ShadowDisplayManager.addDisplay("w" + width + "dp-h" + height + "dp-mdpi");
        }
        Display display = client.context.getSystemService(DisplayManager.class).getDisplay(remoteDisplay);
        // Google Play services' remote display is a virtual display private to the sender, for presentations.
        Shadows.shadowOf(display).setFlags(Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION);
        return PendingResults.immediatePendingResult(new RemoteDisplay(Status.RESULT_SUCCESS, display));
    }

    /** Ends the remote display: its display is removed. Main thread. */
    @Override
    public synchronized PendingResult<CastRemoteDisplay.CastRemoteDisplaySessionResult> stopRemoteDisplay(GoogleApiClient apiClient) {
        client(apiClient);
        received.add("remote display stop");
        if (remoteDisplay != 0) {
            ShadowDisplayManager.removeDisplay(remoteDisplay);
            remoteDisplay = 0;
        }
        return PendingResults.immediatePendingResult(new RemoteDisplay(Status.RESULT_SUCCESS, null));
    }

    private Client client(GoogleApiClient apiClient) {
        Client client = (Client) apiClient;
        if (!client.connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client;
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> launchApplication(GoogleApiClient apiClient, String id) {
        return launchApplication(apiClient, id, new LaunchOptions());
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> launchApplication(GoogleApiClient apiClient, String id, boolean relaunch) {
        LaunchOptions options = new LaunchOptions();
        options.setRelaunchIfRunning(relaunch);
        return launchApplication(apiClient, id, options);
    }

    /** Starts app id, stopping the one that runs; the same app keeps running unless options ask to relaunch it. */
    @Override
    public synchronized PendingResult<Cast.ApplicationConnectionResult> launchApplication(GoogleApiClient apiClient, String id, LaunchOptions options) {
        client(apiClient);
        received.add("launch " + id);
        if (!apps.contains(id)) {
            return PendingResults.immediatePendingResult(new Launched(new Status(2004, "APPLICATION_NOT_FOUND"), false));
        }
        if (id.equals(appId) && !options.getRelaunchIfRunning()) {
            return PendingResults.immediatePendingResult(new Launched(Status.RESULT_SUCCESS, false));
        }
        stopApp();
        appId = id;
        sessionId = UUID.randomUUID().toString();
        appStatus = id;
        return PendingResults.immediatePendingResult(new Launched(Status.RESULT_SUCCESS, true));
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> joinApplication(GoogleApiClient apiClient, String id, String session) {
        client(apiClient);
        boolean running = id.equals(appId) && (session == null || session.equals(sessionId));
        return PendingResults.immediatePendingResult(new Launched(running ? Status.RESULT_SUCCESS : new Status(2005, "APPLICATION_NOT_RUNNING"), false));
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> joinApplication(GoogleApiClient apiClient, String id) {
        return joinApplication(apiClient, id, null);
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> joinApplication(GoogleApiClient apiClient) {
        return joinApplication(apiClient, String.valueOf(appId), null);
    }

    @Override
    public PendingResult<Status> leaveApplication(GoogleApiClient apiClient) {
        client(apiClient);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> stopApplication(GoogleApiClient apiClient) {
        return stopApplication(apiClient, sessionId);
    }

    @Override
    public synchronized PendingResult<Status> stopApplication(GoogleApiClient apiClient, String session) {
        // The session argument is ignored: whatever app runs is stopped, even when another
        // session's id is given, while the Cast API stops only the app of the given session.
        client(apiClient);
        received.add("stop " + appId);
        if (appId == null) {
            return PendingResults.immediatePendingResult(new Status(2005, "APPLICATION_NOT_RUNNING"));
        }
        stopApp();
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private synchronized void stopApp() {
        appId = null;
        sessionId = null;
        appStatus = "";
        setMedia("IDLE", "CANCELLED");
        contentId = null;
        if (display != null) {
            display.cancel(false);
            display = null;
        }
    }

    @Override
    public PendingResult<Status> sendMessage(GoogleApiClient apiClient, String namespace, String message) {
        Client client = client(apiClient);
        if (appId == null) {
            return PendingResults.immediatePendingResult(new Status(2005, "APPLICATION_NOT_RUNNING"));
        }
        received.add(namespace + " " + message);
        worker.execute(() -> receive(client, namespace, message));
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void setMessageReceivedCallbacks(GoogleApiClient apiClient, String namespace, Cast.MessageReceivedCallback callback) {
        client(apiClient).callbacks.put(namespace, callback);
    }

    @Override
    public void removeMessageReceivedCallbacks(GoogleApiClient apiClient, String namespace) {
        ((Client) apiClient).callbacks.remove(namespace);
    }

    @Override
    public void requestStatus(GoogleApiClient apiClient) {
        // Only the connection is checked; nothing is sent and no listener is called, unlike the
        // Cast API, where this call asks the device for its status.
        client(apiClient);
    }

    @Override
    public void setVolume(GoogleApiClient apiClient, double level) {
        client(apiClient);
        volume = level;
        for (Client client : clients) {
            main.post(client.listener::onVolumeChanged);
        }
    }

    @Override
    public double getVolume(GoogleApiClient apiClient) {
        client(apiClient);
        return volume;
    }

    @Override
    public void setMute(GoogleApiClient apiClient, boolean mute) {
        client(apiClient);
        // Only the field changes: no Cast.Listener hears of the mute. setVolume above posts
        // onVolumeChanged to each connected sender, and the Cast API reports a mute change to
        // listeners as a volume change.
        muted = mute;
    }

    @Override
    public boolean isMute(GoogleApiClient apiClient) {
        // There is no connection check here, unlike getVolume above. A disconnected client gets
        // the last mute value, where the Cast API throws IllegalStateException.
        return muted;
    }

    @Override
    public int getActiveInputState(GoogleApiClient apiClient) {
        return Cast.ACTIVE_INPUT_STATE_UNKNOWN;
    }

    @Override
    public int getStandbyState(GoogleApiClient apiClient) {
        return Cast.STANDBY_STATE_UNKNOWN;
    }

    @Override
    public ApplicationMetadata getApplicationMetadata(GoogleApiClient apiClient) {
        // Always null, even while an app runs; Launched.getApplicationMetadata does the same. The
        // Cast API gives the running app's metadata.
        return null;
    }

    @Override
    public String getApplicationStatus(GoogleApiClient apiClient) {
        client(apiClient);
        return appStatus;
    }

    // --- the device: its receiver apps

    private void receive(Client client, String namespace, String message) {
        try {
            JSONObject request = new JSONObject(message);
            if (MITENOR.equals(namespace) && "display".equals(request.optString("method"))) {
                showUrl(request.getJSONObject("params").getString("url"));
            } else if (MEDIA.equals(namespace)) {
                JSONObject reply = media(request);
                reply.put("requestId", request.optLong("requestId"));
                answer(client, MEDIA, reply.toString());
            }
        } catch (JSONException e) {
            received.add("unreadable: " + message);
        }
    }

    /** The MiteNor app shows what url serves, loading it again each second. */
    private synchronized void showUrl(String url) {
        displayUrl = url;
        if (display != null) {
            display.cancel(false);
        }
        display = worker.scheduleWithFixedDelay(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    displayBytes = in.readAllBytes().length;
                    displayLoads++;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                received.add("display load failed: " + e);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void answer(Client client, String namespace, String message) {
        Cast.MessageReceivedCallback callback = client.callbacks.get(namespace);
        if (callback != null) {
            main.post(() -> callback.onMessageReceived(device, namespace, message));
        }
    }

    /**
     * The media app: LOAD, PLAY, PAUSE, SEEK, STOP, GET_STATUS; the answer is MEDIA_STATUS, or why not. A stop ends
     * the media session (its status is empty); media that plays to its end stays, IDLE and FINISHED.
     */
    private synchronized JSONObject media(JSONObject request) throws JSONException {
        String type = request.optString("type");
        if ("GET_STATUS".equals(type)) {
            return status();
        }
        if ("LOAD".equals(type)) {
            JSONObject media = request.getJSONObject("media");
            double length;
            try {
                length = open(media.getString("contentId"));
            } catch (IOException e) {
                return new JSONObject().put("type", "LOAD_FAILED").put("reason", e.toString());
            }
            contentId = media.getString("contentId");
            contentType = media.optString("contentType");
            duration = length;
            mediaSessionId++;
            position = request.optDouble("currentTime", 0);
            setMedia(request.optBoolean("autoplay", true) ? "PLAYING" : "PAUSED", null);
            return status();
        }
        if (contentId == null || request.optInt("mediaSessionId") != mediaSessionId) {
            return new JSONObject().put("type", "INVALID_REQUEST").put("reason", "INVALID_MEDIA_SESSION_ID");
        }
        switch (type) {
            case "PLAY":
                setMedia("PLAYING", null);
                break;
            case "PAUSE":
                setMedia("PAUSED", null);
                break;
            case "SEEK":
                position = Math.max(0, request.optDouble("currentTime", position()));
                since = System.currentTimeMillis();
                setMedia(playerState, null);
                break;
            case "STOP":
                setMedia("IDLE", "CANCELLED");
                contentId = null;
                break;
            default:
                return new JSONObject().put("type", "INVALID_REQUEST").put("reason", "INVALID_COMMAND");
        }
        return status();
    }

    /** Reads the head of the media at url; a WAV file's duration follows from its byte rate and data size. */
    private static double open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            byte[] head = new byte[44];
            new DataInputStream(connection.getInputStream()).readFully(head);
            if (new String(head, 0, 4).equals("RIFF") && new String(head, 8, 4).equals("WAVE")) {
                ByteBuffer wav = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                return (wav.getInt(40) & 0xffffffffL) / (double) wav.getInt(28);
            }
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    private double position() {
        double now = "PLAYING".equals(playerState) ? position + (System.currentTimeMillis() - since) / 1000.0 : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    /** Moves the media to state; while it plays, its end is due when the duration is reached. */
    private synchronized void setMedia(String state, String reason) {
        position = position();
        since = System.currentTimeMillis();
        playerState = state;
        idleReason = reason;
        if (end != null) {
            end.cancel(false);
            end = null;
        }
        if ("PLAYING".equals(state) && duration > 0) {
            end = worker.schedule(this::finished, (long) ((duration - position) * 1000), TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void finished() {
        setMedia("IDLE", "FINISHED");
        try {
            String message = status().put("requestId", 0).toString();
            for (Client client : clients) {
                answer(client, MEDIA, message);
            }
        } catch (JSONException e) {
            received.add("status: " + e);
        }
    }

    private JSONObject status() throws JSONException {
        JSONArray status = new JSONArray();
        if (contentId != null) {
            JSONObject media = new JSONObject().put("contentId", contentId).put("contentType", contentType)
                    .put("streamType", "BUFFERED").put("duration", duration);
            JSONObject entry = new JSONObject().put("mediaSessionId", mediaSessionId).put("playbackRate", 1)
                    .put("playerState", playerState).put("currentTime", position()).put("supportedMediaCommands", 15)
                    .put("volume", new JSONObject().put("level", volume).put("muted", muted)).put("media", media);
            if (idleReason != null) {
                entry.put("idleReason", idleReason);
            }
            status.put(entry);
        }
        return new JSONObject().put("type", "MEDIA_STATUS").put("status", status);
    }

    /** The result of a remote display's start or stop. */
    private static final class RemoteDisplay implements CastRemoteDisplay.CastRemoteDisplaySessionResult {
        private final Status status;
        private final Display display;

        RemoteDisplay(Status status, Display display) {
            this.status = status;
            this.display = display;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Display getPresentationDisplay() {
            return display;
        }
    }

    /** The result of a launch or join. */
    private final class Launched implements Cast.ApplicationConnectionResult {
        private final Status status;
        private final boolean launched;

        Launched(Status status, boolean launched) {
            this.status = status;
            this.launched = launched;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return null;
        }

        @Override
        public String getApplicationStatus() {
            return appStatus;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public boolean getWasLaunched() {
            return launched;
        }
    }

    /** A sender's connection to the device through Google Play services. */
    public final class Client extends GoogleApiClient {
        final Context context;
        final CastDevice target;
        final Cast.Listener listener;
        final List<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
        final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();
        final Map<String, Cast.MessageReceivedCallback> callbacks = new ConcurrentHashMap<>();
        volatile boolean connected;

        Client(Context context, CastDevice target, Cast.Listener listener, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
            this.context = context;
            this.target = target;
            this.listener = listener;
            connectionCallbacks.add(callbacks);
            failedListeners.add(failed);
        }

        @Override
        public void connect() {
            if (!target.equals(device)) {
                main.post(() -> failedListeners.forEach(l -> l.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR))));
                return;
            }
            // The client counts as connected at once, inside connect itself, while onConnected
            // still comes later on the main looper. A real GoogleApiClient stays unconnected until
            // that callback.
            connected = true;
            clients.add(this);
            main.post(() -> connectionCallbacks.forEach(c -> c.onConnected(null)));
        }

        @Override
        public void disconnect() {
            connected = false;
            clients.remove(this);
            callbacks.clear();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, since connect finishes at once here and never leaves a connection
            // pending.
            return false;
        }

        @Override
        public ConnectionResult blockingConnect() {
            connect();
            // SUCCESS comes back even when connect refused the client for another device and only
            // posted onConnectionFailed; a real blocking connect returns the failure.
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            // The timeout is ignored; this call never waits.
            return blockingConnect();
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED);
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "GoogleCastDevice.Client connected=" + connected);
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener failed) {
            failedListeners.add(failed);
        }

        /**
         * An empty body: nothing is disconnected, whereas GoogleApiClient's stopAutoManage also
         * disconnects the client it managed.
         */
        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.remove(callbacks);
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener failed) {
            failedListeners.remove(failed);
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected && api == Cast.API;
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
            return connectionCallbacks.contains(callbacks);
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener failed) {
            return failedListeners.contains(failed);
        }
    }
}
