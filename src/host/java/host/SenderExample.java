package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import airplay.api.AirPlayMediaPlayerApi;

import android.graphics.Bitmap;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.cast2.AuthorizationApiImpl;
import app.cast2.CastSession;
import app.cast2.MediaPlayerApiImpl;

import com.teltetix.androidkit.mitenor.AuthorizationApiBuilder;
import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.DisplayApi;
import com.teltetix.androidkit.mitenor.DisplayApiBuilder;
import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;
import com.teltetix.androidkit.mitenor.MessageApi;
import com.teltetix.androidkit.mitenor.MessageApiBuilder;
import com.teltetix.androidkit.mitenor.imp.airplay.AirPlayDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.androidrx.AndroidRxInfo;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;
import com.teltetix.falcon.Falcon$ProjectorInfo;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import app.cast.AndroidRxDisplay;

import dlna.mediaplayer.DlnaMediaPlayer;

import mitenor.notify.ProjectorApi;

import standins.AndroidRxDevice;
import standins.GoogleCastDevice;
import standins.ProjectorDevice;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A sender app on this machine, on Robolectric as the start command's app is: it searches with the device kit's
 * DeviceFinder, lists what it finds and loses, and on each media renderer plays a WAV clip served here, pauses,
 * seeks, steps the volume and stops it, then gives it a URL it can't play; on each AirPlay receiver it shows a picture
 * and plays, pauses, seeks and stops the clip; with each projector it exchanges a JSON-RPC
 * request and its answer and sends keys; to an AndroidRx receiver (its stand-in) it connects, shows a picture and
 * plays, pauses, seeks and stops the clip; on each Google Cast device it asks to display, mirrors an image through the
 * URL it sends, plays the clip (launching the media app over the running one), pauses, seeks, reads the position
 * and stops, after a play before connect. Each event it hears is printed; when the receiver quits, its renderer is
 * reported gone.
 *
 * Usage: SenderExample [seconds]
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SenderExample {
    public final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public DeviceFinder finder;

    /** The first device found that matches, or null. */
    public DeviceInfo found(Predicate<DeviceInfo> which) {
        synchronized (devices) {
            return devices.stream().filter(which).findFirst().orElse(null);
        }
    }

    public static void main(String[] args) {
        System.setProperty("example.seconds", args.length > 0 ? args[0] : "40");
        Result result = new JUnitCore().run(Request.method(SenderExample.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        long end = System.currentTimeMillis() + Integer.parseInt(System.getProperty("example.seconds", "40")) * 1000L;
        HttpServer media = serveMedia();
        ProjectorDevice projector = new ProjectorDevice("Meeting Room", "EZ-Projector");
        projector.start();
        GoogleCastDevice chromecast = new GoogleCastDevice("Chromecast Living Room", "Chromecast", "YOUR_CAST_APP_ID", "CAST_APP_ID");
        chromecast.start(RuntimeEnvironment.getApplication());
        String base = "http://127.0.0.1:" + media.getAddress().getPort();
        search(RuntimeEnvironment.getApplication());
        pumpUntil(() -> devices.size() >= 5, 20000);
        for (DeviceInfo device : new ArrayList<>(devices)) {
            if (!(device instanceof DlnaDeviceInfo)) {
                continue;
            }
            MediaPlayerApi player = playAll(device, base + "/clip.wav");
            player.play(RuntimeEnvironment.getApplication(), base + "/no such clip.wav", "Broken", 0L, "audio/wav");
            pump(3000);
            player.disconnect();
        }
        for (DeviceInfo device : new ArrayList<>(devices)) {
            if (device instanceof AirPlayDeviceInfo) {
                airPlay(device, base + "/clip.wav");
            }
        }
        for (DeviceInfo device : new ArrayList<>(devices)) {
            if (device instanceof PigeonDeviceInfo && ((PigeonDeviceInfo) device).projectorInfo.protocolType == 0) {
                talk(device);
            }
        }
        AndroidRxDevice rx = new AndroidRxDevice("1.0");
        rx.start();
        showAndPlay(androidRx(rx), base + "/clip.wav");
        for (DeviceInfo device : new ArrayList<>(devices)) {
            if (device instanceof GoogleCastDeviceInfo) {
                cast(device, chromecast, base + "/clip.wav");
            }
        }
        log("== Listening until the end of the run");
        pumpUntil(() -> System.currentTimeMillis() >= end, Long.MAX_VALUE);
        finder.stop();
        media.stop(0);
        projector.stop();
        rx.stop();
        chromecast.stop();
    }

    public void log(String line) {
        System.out.println(line);
        events.add(line);
    }

    /** The events printed so far that start with prefix, in order. */
    public List<String> events(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (events) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    public static String describe(DeviceInfo device) {
        if (device instanceof DlnaDeviceInfo) {
            DlnaDeviceInfo dlna = (DlnaDeviceInfo) device;
            return "DLNA \"" + dlna.device.getDetails().getFriendlyName() + "\" " + dlna.device.getIdentity().getUdn();
        }
        if (device instanceof PigeonDeviceInfo) {
            Falcon$ProjectorInfo info = ((PigeonDeviceInfo) device).projectorInfo;
            return "EZ display \"" + info.name + "\" " + info.modelName + " " + info.address.getHostAddress() + ":" + info.port;
        }
        if (device instanceof AirPlayDeviceInfo) {
            AirPlayDeviceInfo airplay = (AirPlayDeviceInfo) device;
            return "AirPlay \"" + airplay.name + "\" " + airplay.model + " " + airplay.address.getHostAddress() + ":"
                    + airplay.port;
        }
        if (device instanceof AndroidRxInfo) {
            AndroidRxInfo rx = (AndroidRxInfo) device;
            return "AndroidRx \"" + rx.name + "\" " + rx.address.getHostAddress() + ":" + rx.port;
        }
        return device.toString();
    }

    /** The AndroidRx stand-in as a Bonjour record of it would name it (nothing here searches for this kind). */
    public static AndroidRxInfo androidRx(AndroidRxDevice rx) {
        AndroidRxInfo device = new AndroidRxInfo();
        device.name = "Living Room";
        device.address = InetAddress.getLoopbackAddress();
        device.port = rx.port();
        return device;
    }

    /**
     * Connects an AndroidRx receiver's DisplayApi (the JSON-RPC handshake, whose answer opens the packet stream),
     * shows a picture, plays url on its MediaPlayerApi, pauses, resumes, seeks to 20 s and stops, and disconnects.
     */
    public void showAndPlay(AndroidRxInfo device, String url) throws Exception {
        log("== Showing a picture and playing " + url + " on " + describe(device));
        AndroidRxDisplay display = (AndroidRxDisplay) new DisplayApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        display.connect();
        boolean open = pumpUntil(() -> display.session != null && display.session.socket != null, 10000);
        log(open ? "connected: stream to port " + display.session.socket.getPort() : "not connected");
        byte[] jpeg = pictureJpeg();
        display.sendJpegEncodedScreenData(new ByteArrayInputStream(jpeg), jpeg.length);
        step("picture " + jpeg.length + " bytes", true, 500);
        MediaPlayerApi player = new MediaPlayerApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        player.connect();
        step("play", player.play(RuntimeEnvironment.getApplication(), url, "Morning Song", 0L, "audio/wav"), 500);
        step("pause", player.pause(), 500);
        step("resume", player.resume(), 500);
        step("seek 20", player.seek(20), 500);
        step("stop", player.stop(), 500);
        log("state: " + player.getState());
        player.disconnect();
        display.disconnect();
        step("disconnected", true, 500);
    }

    public void search(Application app) {
        finder = new DeviceFinder(app);
        finder.addListener(new DeviceFinder.Listener() {
            @Override
            public void onDeviceAdded(DeviceFinder finder, DeviceInfo device) {
                devices.add(device);
                log("found: " + describe(device));
            }

            @Override
            public void onDeviceRemoved(DeviceFinder finder, DeviceInfo device) {
                log("gone: " + describe(device));
            }
        });
        log("== Searching");
        finder.search();
    }

    /** Plays url on device, then pauses, resumes, seeks to 20 s, steps the volume up and down, and stops. */
    public MediaPlayerApi playAll(DeviceInfo device, String url) throws InterruptedException {
        log("== Playing " + url + " on " + describe(device));
        MediaPlayerApi player = new MediaPlayerApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        ((DlnaMediaPlayer) player).stateListener = new Log(this);
        player.connect();
        playPauseResumeSeek(player, url);
        step("volume up", player.increaseVolume(), 500);
        step("volume down", player.decreaseVolume(), 500);
        step("stop", player.stop(), 1500);
        return player;
    }

    /** Plays url on a player whose position comes back, pauses, resumes and seeks to 20 s, each once it has played. */
    public void playPauseResumeSeek(MediaPlayerApi player, String url) throws InterruptedException {
        player.play(RuntimeEnvironment.getApplication(), url, "Morning Song", 0L, "audio/wav");
        pumpUntil(() -> lastPosition() > 0, 30000);
        step("pause", player.pause(), 2000);
        step("resume", player.resume(), 2000);
        step("seek 20", player.seek(20), 0);
        pumpUntil(() -> lastPosition() >= 20, 10000);
    }

    /** A 64x48 orange picture, as JPEG. */
    public static byte[] pictureJpeg() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(java.awt.Color.ORANGE);
        canvas.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /**
     * On an AirPlay receiver: shows a picture (the display API's PUT /photo, cached then displayed), then plays url
     * with the media player API, pauses, resumes, seeks to 20 s and stops, while the position is polled.
     */
    public void airPlay(DeviceInfo device, String url) throws Exception {
        log("== AirPlay to " + describe(device));
        events.clear();
        DisplayApi display = showPicture(device);
        playVideo(device, url).disconnect();
        display.disconnect();
    }

    /** Connects the device's display API (server-info, reverse channels) and sends it a 64x48 orange JPEG. */
    public DisplayApi showPicture(DeviceInfo device) throws Exception {
        DisplayApi display = new DisplayApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        display.connect();
        airPlayLog();
        byte[] jpeg = pictureJpeg();
        log("picture: " + jpeg.length + " bytes of JPEG");
        display.sendJpegEncodedScreenData(new ByteArrayInputStream(jpeg), jpeg.length);
        pump(2000);
        airPlayLog();
        return display;
    }

    /** Plays url with the device's media player API, pauses, resumes, seeks to 20 s and stops. */
    public MediaPlayerApi playVideo(DeviceInfo device, String url) throws Exception {
        MediaPlayerApi player = new MediaPlayerApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        ((AirPlayMediaPlayerApi) player).stateListener = new Log(this);
        player.connect();
        log("play " + url);
        playPauseResumeSeek(player, url);
        step("stop", player.stop(), 2000);
        log("state: " + player.getState());
        airPlayLog();
        return player;
    }

    private int airPlayLogs;

    /** Prints what the AirPlay sender logged since the last call (the server-info answer, the receiver's events). */
    private void airPlayLog() {
        List<org.robolectric.shadows.ShadowLog.LogItem> items = org.robolectric.shadows.ShadowLog.getLogsForTag("AirPlayClient");
        for (; airPlayLogs < items.size(); airPlayLogs++) {
            log("airplay: " + items.get(airPlayLogs).msg.replaceAll("\\s+", " "));
        }
    }

    /**
     * Connects to a projector's MessageApi, sends a JSON-RPC request and waits for the answer, sends keys and
     * disconnects.
     */
    public ProjectorApi talk(DeviceInfo device) throws InterruptedException {
        log("== Talking to " + describe(device));
        ProjectorApi api = (ProjectorApi) new MessageApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        api.messageListener = (source, message) -> log("message: " + message);
        api.connectionListener = new MessageApi.ConnectionManager() {
            public void onConnectionFailed(MessageApi source, Exception error) {
                log("connection failed: " + error);
            }

            public void onDisconnect(MessageApi source) {
                log("connection lost");
            }
        };
        api.connect();
        log("connected");
        String request = new JSONRPC2Request("common.set_device_description", Map.of("name", "Sender Example"), 1).toString();
        log("send: " + request);
        api.sendJSONRPC(request);
        pumpUntil(() -> !events("message: ").isEmpty(), 10000);
        log("key 24 (async)");
        api.sendKeyAsync(24);
        log("key 25 (sync)");
        api.sendKeySync(25);
        log("vendor key 3");
        api.sendVendorKey(3);
        pump(500);
        api.disconnect();
        log("disconnected");
        return api;
    }

    /**
     * On a Google Cast device: a play before connect; then the display, authorization and media player APIs connect
     * (one session: the MiteNor app is launched and sent the stream server's URL), an image is mirrored, the clip is
     * played (the media app replaces the MiteNor app), paused, sought, its position read, stopped; all disconnect.
     */
    public void cast(DeviceInfo device, GoogleCastDevice chromecast, String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        log("== Casting to " + describe(device));
        MediaPlayerApiImpl player = (MediaPlayerApiImpl) new MediaPlayerApiBuilder(app, device).build();
        player.listener = new Log(this);
        try {
            player.play(app, url, "Morning Song", 0L, "audio/wav");
        } catch (NullPointerException e) {
            log("play before connect: " + e);
        }
        DisplayApi display = new DisplayApiBuilder(app, device).build();
        AuthorizationApiImpl authorization = (AuthorizationApiImpl) new AuthorizationApiBuilder(app, device).build();
        authorization.listener = (api, row, column) -> log("authorization granted: " + row + "," + column);
        display.connect();
        authorization.connect();
        player.connect();
        log("connect");
        authorization.requestToDisplay(1, 1);
        pumpUntil(() -> events.contains("authorization granted: 1,1"), 10000);
        pumpUntil(() -> chromecast.displayUrl != null, 5000);
        log("device: app " + chromecast.appId + ", received " + chromecast.received);
        Bitmap screen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        screen.eraseColor(android.graphics.Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        display.startDisplaying();
        display.sendJpegEncodedScreenData(new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size());
        pumpUntil(() -> chromecast.displayBytes == jpeg.size(), 5000);
        log("device loaded " + chromecast.displayBytes + " bytes of " + jpeg.size() + " from " + chromecast.displayUrl);
        CastSession session = (CastSession) player.getSession();
        int[] decoded = new int[1];
        AppHost.addDecoders((in, out) -> {
            decoded[0] += in.remaining();
            in.position(in.limit());
        });
        pumpUntil(() -> session.presentation != null && session.presentation.isShowing(), 5000);
        android.view.Display remote = session.presentation.getDisplay();
        log("remote display " + chromecast.remoteDisplay + " of the device: presentation shown on display "
                + remote.getDisplayId() + ", " + remote.getWidth() + "x" + remote.getHeight());
        surfaceReady(session.presentation.textureView, remote.getWidth(), remote.getHeight());
        byte[] h264 = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        display.sendH264EncodedScreenData(h264, 0, h264.length);
        log("mirroring " + session.mirroring + ": the decoder on the presentation's TextureView took " + decoded[0]
                + " of " + h264.length + " bytes of H.264");
        int mark = events.size();
        log("play " + url + ": " + player.play(app, url, "Morning Song", 0L, "audio/wav"));
        pumpUntil(() -> lastPosition(mark) > 0, 15000);
        log("device: app " + chromecast.appId + ", " + chromecast.playerState + " " + chromecast.contentId);
        step("pause", player.pause(), 1500);
        log("state " + player.getState() + ", device " + chromecast.playerState);
        step("seek 20", player.seek(20), 1500);
        log("device position " + Math.round(chromecast.position) + ", state " + player.getState());
        step("resume", player.resume(), 0);
        pumpUntil(() -> lastPosition(mark) >= 21, 5000);
        step("stop", player.stop(), 1500);
        log("state " + player.getState() + ", device " + chromecast.playerState + " " + chromecast.idleReason);
        player.disconnect();
        authorization.disconnect();
        display.disconnect();
        log("disconnected; device app " + chromecast.appId);
    }

    /**
     * What Android does when a TextureView is first drawn (hardware-accelerated), which Robolectric doesn't: the view
     * gets its SurfaceTexture, and its listener hears that it is available.
     */
    public static void surfaceReady(TextureView view, int width, int height) {
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.detachFromGLContext();
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, width, height);
    }

    /** Logs what a player tells. */
    public static final class Log implements MediaPlayerApi.MediaPlayerStateListener {
        private final SenderExample example;

        public Log(SenderExample example) {
            this.example = example;
        }

        public void mediaPlayerDidStart(MediaPlayerApi api) {
            example.log("started");
        }

        public void mediaPlayerDidStop(MediaPlayerApi api, MediaPlayerApi.Cause cause) {
            example.log("stopped by " + cause);
        }

        public void mediaPlayerDidFailed(MediaPlayerApi api, int code, String message) {
            example.log("failed: " + code + " " + message);
        }

        public void mediaPlayerDurationIsReady(MediaPlayerApi api, long duration) {
            example.log("duration: " + duration);
        }

        public void mediaPlayerTimeDidChange(MediaPlayerApi api, long time) {
            example.log("position: " + time);
        }
    }

    /** The last position the player reported, or -1. */
    public long lastPosition() {
        return lastPosition(0);
    }

    /** The last position reported since the event of index from, or -1. */
    public long lastPosition(int from) {
        synchronized (events) {
            for (int i = events.size() - 1; i >= from; i--) {
                if (events.get(i).startsWith("position: ")) {
                    return Long.parseLong(events.get(i).substring(10));
                }
            }
        }
        return -1;
    }

    private void step(String name, boolean sent, long ms) throws InterruptedException {
        log(name + (sent ? "" : " (not sent)"));
        pump(ms);
    }

    /** A 30 s clip, streamed at twice its pace: an 8 kHz 8-bit mono WAV, a tenth of a second every 50 ms. */
    public static HttpServer serveMedia() throws IOException {
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.setExecutor(Executors.newCachedThreadPool());
        media.createContext("/clip.wav", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + 240000)
                        .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
                        .putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(240000).array());
                for (int i = 0; i < 300; i++) {
                    out.write(new byte[800]);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (IOException | InterruptedException e) {
                // the player hung up
            }
        });
        media.start();
        return media;
    }

    /** Lets ms pass on the device (its main looper, where the finder's listeners hear of devices) and here. */
    public static void pump(long ms) throws InterruptedException {
        pumpUntil(() -> false, ms);
    }

    public static boolean pumpUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.min(ms, Long.MAX_VALUE / 2);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }
}
