package com.teltetix.mirrorbros;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import app.air.AirHolder;
import app.control.SessionList;
import app.control2.ControlUnit;
import app.control2.HomeReadyCallback;
import app.control2.MediaSize;
import app.control2.NetworkCallbackListener;
import app.control2.Protocol;
import app.control2.RXServiceBinder;
import app.control2.ServiceCallback;
import app.control2.SessionApi;
import app.debug.ServiceDebugInfo;
import app.layout2.LayoutConductor;
import app.remotecontrol2.ViewControl;
import app.support.ApiStageConfig;
import app.support.DeviceUtils;
import app.support2.CompatHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltetix.mirrorbros.aircontrol.AirControlHandler;
import com.teltetix.mirrorbros.aircontrol.AirController;
import com.teltetix.mirrorbros.aircontrol.Settings;
import com.teltetix.mirrorbros.aircontrol.SystemInfo;
import com.teltetix.mirrorbros.upnp.UpnpReceiverController;
import events.ServiceEventListener;

/**
 * The receiver service that MainActivity binds. It creates the session hub (ControlUnit) with its view and layout
 * parts and the display view that MainActivity attaches, starts and stops the receivers, and answers the
 * AirControl remote-control calls.
 */
public class RXService extends Service implements AirControlHandler {
    private static final String TAG = "RXService";
    private static final String KEY_API_STAGE = "com.teltetix.mirrorbros.util.KeyApiSiteStage";

    public static ServiceDebugInfo analyticsInitializer;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public ControlUnit controlUnit;
    public HomeReadyCallback homeReadyCallback;
    public ServiceEventListener listener;
    public FirebaseAnalytics firebaseAnalytics;
    public View displayView;
    public View viewControlRootView;
    public boolean running;
    public boolean displaying;
    public boolean pendingMiracast;
    public boolean sessionFlag;
    public boolean restartWhenIdle;
    public boolean refreshPending;
    public boolean deferredActionPending;
    public String ddnsAuthToken;
    public String primaryQuery;
    public String secondaryQuery;

    /** Receivers that are switched on, by protocol name. */
    private final List<String> activeProtocols = new ArrayList<>(Arrays.asList(Protocol.DLNA.value, Protocol.EZDisplay.value, Protocol.Chromecast.value));
    /** Settings per protocol name. */
    private final Map<String, Settings> protocolSettings = new HashMap<>();
    private final Map<String, Settings> sessionSettings = new HashMap<>();
    private NetworkCallbackListener networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        FrameLayout container = new FrameLayout(this);
        displayView = container;
        viewControlRootView = container;
        ViewControl viewControl = new ViewControl(this, container, metrics.widthPixels, metrics.heightPixels,
                getResources().getConfiguration());
        LayoutConductor layoutConductor = new LayoutConductor();
        viewControl.controller = layoutConductor;
        controlUnit = new ControlUnit(viewControl, layoutConductor, new SessionList());
        controlUnit.serviceRef = new ServiceCallback(this);
        networkCallback = new NetworkCallbackListener(this, 1);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        startAirController();
        startStatsServer();
        Log.d(TAG, "onCreate: " + metrics.widthPixels + "x" + metrics.heightPixels);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RXServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        stopServices();
        stopAirController();
        stopStatsServer();
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    public View getDisplayView() {
        return displayView;
    }

    /** Starts the receivers that are switched on. */
    public synchronized void startServices() {
        if (running) {
            return;
        }
        running = true;
        Log.d(TAG, "startServices: " + activeProtocols);
        if (isProtocolActive(Protocol.DLNA.value)) {
            startUpnpRenderer();
        }
        if (isProtocolActive(Protocol.EZDisplay.value)) {
            startWifiDisplay();
        }
        if (isProtocolActive(Protocol.AirPlay.value)) {
            startAirplay();
        }
        if (isProtocolActive(Protocol.Chromecast.value)) {
            startChromecast();
        }
        if (isProtocolActive(Protocol.YouTubeCast.value)) {
            com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver.INSTANCE.start(this, controlUnit);
        }
    }

    public synchronized void stopServices() {
        if (!running) {
            return;
        }
        running = false;
        Log.d(TAG, "stopServices");
        stopWifiDisplay();
        stopAirplay();
        stopChromecast();
        stopUpnpRenderer();
        com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver.INSTANCE.stop(controlUnit);
    }

    // ---- the AirControl WebSocket server: it runs as long as the service, the receivers start and stop under it ----

    /** Where the AirControl server listens; the port comes from this setting. */
    public static final String KEY_AIR_CONTROL_PORT = "com.teltetix.mirrorbros.util.KeyAirControlPort";

    /**
     * The AirControl server (null while it doesn't run), handed to the receivers' sessions, which announce their
     * protocol and resolution on it.
     */
    public final AirHolder airHolder = new AirHolder();

    private void startAirController() {
        int port = getSharedPreferences(KEY_AIR_CONTROL_PORT, 0).getInt(KEY_AIR_CONTROL_PORT, 8443);
        try {
            AirController server = new AirController(new InetSocketAddress(port),
                    CompatHelper.readRawResource(this, R.raw.aircontrol_cert),
                    CompatHelper.readRawResource(this, R.raw.aircontrol_key), this);
            server.setReuseAddr(true);
            server.start();
            airHolder.controller = server;
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "startAirController: no TLS", e);
        }
    }

    private void stopAirController() {
        AirController server = airHolder.controller;
        airHolder.controller = null;
        if (server != null) {
            try {
                server.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- the DLNA/UPnP media renderer ----

    /** Whether this service started the renderer (stopServices runs when DLNA is switched off too). */
    private boolean upnpRendererStarted;

    private void startUpnpRenderer() {
        // The renderer's volume is each session's own (RenderingControlImpl → UpnpSessionCallback →
        // AbstractVideoSession's VolumeManager); no system volume control is handed over.
        UpnpReceiverController.INSTANCE.start(this, DeviceUtils.getDeviceName(this), controlUnit, null);
        upnpRendererStarted = true;
    }

    private void stopUpnpRenderer() {
        if (upnpRendererStarted) {
            upnpRendererStarted = false;
            UpnpReceiverController.INSTANCE.stop();
        }
    }

    // ---- the Wi-Fi display receiver (port 2425) ----

    /** The Wi-Fi display server while it runs; its accept loop has a thread of its own. */
    private volatile app.wifi.WifiDisplayServer wifiDisplayServer;

    private void startWifiDisplay() {
        app.wifi.WifiDisplayServer server = new app.wifi.WifiDisplayServer(this, DeviceUtils.getDeviceName(this));
        wifiDisplayServer = server;
        // start() blocks, accepting senders, until stop(); a null resolution announces the default one.
        new Thread(() -> server.start(null), "WifiDisplayServer").start();
    }

    private void stopWifiDisplay() {
        app.wifi.WifiDisplayServer server = wifiDisplayServer;
        wifiDisplayServer = null;
        if (server != null) {
            server.stop();
        }
    }

    // ---- the AirPlay receiver: its engine is native, started and stopped through the JNI bridge's natives ----

    {
        activeProtocols.add(Protocol.AirPlay.value);
    }

    private void startAirplay() {
        app.manager.AirplayManager manager = new app.manager.AirplayManager(0);
        manager.context = this;
        manager.controller = controlUnit;
        manager.airController = airHolder.controller;
        app.registry.ManagerHolder.INSTANCE = manager;
        // name, device id, model and Android version of this receiver
        int result = e.e.e.e.e.e_2.e(DeviceUtils.getDeviceName(this).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID),
                Build.MODEL, Build.VERSION.RELEASE);
        Log.d(TAG, "startAirplay: " + result);
    }

    private void stopAirplay() {
        if (app.registry.ManagerHolder.INSTANCE != null) {
            // The engine ends its sessions before the manager goes.
            e.e.e.e.e.e_2.e();
            app.registry.ManagerHolder.INSTANCE = null;
        }
    }

    // ---- the Google Cast receiver (its engine: port 8009) ----

    /** Whether this service started the Cast receiver. */
    private boolean chromecastStarted;

    private void startChromecast() {
        app.airplay.receiver.ChromecastServer.start(this, controlUnit, airHolder.controller, DeviceUtils.getDeviceName(this));
        chromecastStarted = true;
    }

    private void stopChromecast() {
        if (chromecastStarted) {
            chromecastStarted = false;
            app.airplay.receiver.ChromecastServer.stop();
        }
    }

    /** Switches a receiver on by its protocol name and starts it when the services run. */
    public void startReceiver(String name) {
        if (!activeProtocols.contains(name)) {
            activeProtocols.add(name);
        }
    }

    public void restartReceiver() {
        stopServices();
        startServices();
    }

    public void refresh() {
        refreshNetworkInfo();
    }

    public void refreshNetworkInfo() {
        if (listener != null) {
            listener.onEvent();
        }
    }

    public void onLocationPermissionGranted() {
        refreshNetworkInfo();
    }

    public void handleMiracastSession() {
        displaying = true;
    }

    public void runDeferredAction() {
        restartReceiver();
    }

    /** Sessions of the Wi-Fi display ("EZ display") receiver. */
    public int ezDisplaySessionCount() {
        int count = 0;
        if (controlUnit != null) {
            for (SessionApi session : controlUnit.sessions) {
                if (session.getProtocol() == Protocol.EZDisplay) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Fetches a URL's body (the DDNS queries). */
    public CompletableFuture<String> query(String url) {
        CompletableFuture<String> result = new CompletableFuture<>();
        new Thread(new app.dispatch2.SwitchRunnable(url, this, result, 7), "RXService-query").start();
        return result;
    }

    // ---- AirControl (the names of the handler's methods are shuffled against what they carry; each follows its
    // signature and the request that AirControlRouter maps to it) ----

    @Override
    public void activateProtocol(String protocolName) {
        startReceiver(protocolName);
        restartReceiver();
    }

    @Override
    public void deactivateProtocol(String protocolName) {
        activeProtocols.remove(protocolName);
        restartReceiver();
    }

    @Override
    public boolean isProtocolActive(String protocolName) {
        return activeProtocols.contains(protocolName);
    }

    @Override
    public SystemInfo getSystemInfo() {
        return new SystemInfo(DeviceUtils.getDeviceName(this), Build.MODEL, Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT),
                String.valueOf(System.getProperty("os.version")), Build.BRAND, Build.DEVICE, Build.PRODUCT,
                Build.MANUFACTURER, Build.HARDWARE, Build.BOARD, Build.DISPLAY, Build.FINGERPRINT, Build.ID);
    }

    @Override
    public String getApiStage() {
        return getSharedPreferences(KEY_API_STAGE, 0).getString(KEY_API_STAGE, "production");
    }

    @Override
    public void setApiStage(String stage) {
        getSharedPreferences(KEY_API_STAGE, 0).edit().putString(KEY_API_STAGE, stage).apply();
    }

    /** getResolution's request: the stage options. */
    @Override
    public List getResolution() {
        return ApiStageConfig.STAGES;
    }

    /** getProtocol's request: the protocol of a session. */
    @Override
    public String getApiStageOption(String sessionId) {
        SessionApi session = controlUnit.findSessionById(sessionId);
        return session == null ? null : session.getProtocol().value;
    }

    /** getQRCodeApiUrlStr's request: the short-link API the QR pairing uses. */
    @Override
    public String getProtocol() {
        return ApiStageConfig.getShortLinkApiUrl(this);
    }

    /** getResolution's request: the media size of a session. */
    @Override
    public MediaSize getQRCodeApiUrlStr(String sessionId) {
        SessionApi session = controlUnit.findSessionById(sessionId);
        return session == null ? null : session.getMediaSize();
    }

    /** getProtocolSettings's request: a protocol's settings, null for an unknown protocol. */
    @Override
    public Settings getSettings(String protocolName) {
        for (Protocol protocol : Protocol.values()) {
            if (protocol.value.equals(protocolName)) {
                Settings settings = protocolSettings.get(protocolName);
                return settings != null ? settings : new Settings(false);
            }
        }
        return null;
    }

    @Override
    public void setProtocolSettings(String protocolName, Settings settings) {
        protocolSettings.put(protocolName, settings);
    }

    /** getSettings's request: a session's settings, null for an unknown session. */
    @Override
    public Settings getProtocolSettings(String sessionId) {
        if (controlUnit.findSessionById(sessionId) == null) {
            return null;
        }
        Settings settings = sessionSettings.get(sessionId);
        return settings != null ? settings : new Settings(false);
    }

    @Override
    public void setPlaybackThrottleEnabled(String sessionId, boolean enabled) {
        sessionSettings.put(sessionId, new Settings(enabled));
    }

    @Override
    public void startServersWhichHeavilyRelyOnNetwork() {
        startServices();
    }

    @Override
    public void stopServersWhichHeavilyRelyOnNetwork() {
        stopServices();
    }

    // ---- the stats WebSocket server: the sessions' playback metrics (AirPlay's MetricsBridge, the Cast and Wi-Fi
    // display sessions' StatsListener) go to its clients; it runs with the service when the setting names its port ----

    /** The port of the stats WebSocket server; unset, it doesn't run. */
    public static final String KEY_STATS_PORT = "com.teltetix.mirrorbros.util.KeyStatsPort";

    private app.stats.socket.StatsWebSocketServer statsServer;

    private void startStatsServer() {
        int port = getSharedPreferences(KEY_STATS_PORT, 0).getInt(KEY_STATS_PORT, 0);
        if (port != 0) {
            statsServer = new app.stats.socket.StatsWebSocketServer(new InetSocketAddress(port));
            statsServer.setReuseAddr(true);
            statsServer.start();
            app.airplay.SessionRegistry.metricsSink = statsServer;
            cast.web.SessionRegistry.defaultCallback = statsServer;
        }
    }

    private void stopStatsServer() {
        app.stats.socket.StatsWebSocketServer server = statsServer;
        statsServer = null;
        app.airplay.SessionRegistry.metricsSink = null;
        cast.web.SessionRegistry.defaultCallback = null;
        if (server != null) {
            try {
                server.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
