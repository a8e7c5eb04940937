/*
 * Drives the app's Google Cast receiver over a raw TCP socket on port 8009 as a sender would, and
 * checks the sessions the app opens behind it. Each frame is a 4-byte big-endian length, then the
 * namespace bytes, a zero byte and the JSON payload. request() tags each payload with a fresh
 * requestId and reads frames until the reply carrying that id. Shadow decoders registered before
 * launch capture what reaches the H.264 and Opus decoders. Sessions are looked up in
 * ServerRegistry by the app id from the LAUNCH reply, and a session counts as on screen when one
 * of the session manager's slots holds it.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;

import app.control2.MirrorSession;
import app.control2.SessionApi;
import app.layout2.HostControlDecorator;
import cast.web.ChromecastSessionWrapper;
import host.AppHost;
import registry.ServerRegistry;

/**
 * The Google Cast receiver as a sender on this machine meets it: the engine's stand-in on port 8009 (4-byte length,
 * namespace, 0 byte, JSON payload), and the app's sessions behind it.
 */
public class CastReceiverTest extends AppTestBase {
    /**
     * Namespace for LAUNCH, STOP and SET_VOLUME requests.
     */
    private static final String RECEIVER = "urn:x-cast:com.google.cast.receiver";
    /**
     * Namespace for the OFFER/ANSWER exchange and for media frames.
     */
    private static final String WEBRTC = "urn:x-cast:com.google.cast.webrtc";
    /**
     * Filled from decoder callbacks off the test thread, so a copy-on-write list lets await read
     * it while it grows.
     */
    private final List<byte[]> decoderInput = new CopyOnWriteArrayList<>();
    private final List<byte[]> audioInput = new CopyOnWriteArrayList<>();
    private Socket socket;
    /**
     * Incremented before each request, so the first request sends 1 and each reply can be matched
     * to its request.
     */
    private int requestId;

    @Before
    public void setUp() throws Exception {
        // Consumes each input buffer whole by moving its position to its limit.
        AppHost.addDecoders((in, out) -> in.position(in.limit()));
        // Both shadow codecs use 1 << 16 = 65536-byte input and output buffers and copy each input
        // into a list instead of decoding it.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> {
            byte[] bytes = new byte[in.remaining()];
            in.get(bytes);
            decoderInput.add(bytes);
        }));
        ShadowMediaCodec.addDecoder("audio/opus", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> {
            byte[] bytes = new byte[in.remaining()];
            in.get(bytes);
            audioInput.add(bytes);
        }));
        prepareDevice();
        // Fixes the stats WebSocket port to 9596 before launch; the metrics test connects to that
        // port.
        app.getSharedPreferences(RXService.KEY_STATS_PORT, 0).edit().putInt(RXService.KEY_STATS_PORT, 9596).commit();
        launch();
        // The receiver's socket opens some time after launch, so the connection is retried on each
        // tick until it succeeds or await fails after 30 s.
        await(() -> {
            try {
                socket = new Socket("127.0.0.1", 8009);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void closeSender() throws IOException {
        if (socket != null) {
            socket.close();
        }
        ShadowMediaCodec.clearCodecs();
    }

    // ---- a sender on this machine ----

    private void send(String namespace, JSONObject payload) throws Exception {
        byte[] ns = namespace.getBytes(StandardCharsets.UTF_8);
        byte[] json = payload.toString().getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // DataOutputStream writes the length big-endian, and it covers namespace, separator and
        // JSON; e.g. RECEIVER's 35 bytes with a 20-byte payload gives 56.
        out.writeInt(ns.length + 1 + json.length);
        out.write(ns);
        out.write(0);
        out.write(json);
        out.flush();
    }

    /** Sends a request and answers the engine's reply to it (other messages are skipped). */
    private JSONObject request(String namespace, JSONObject payload) throws Exception {
        send(namespace, payload.put("requestId", ++requestId));
        // A 10 s read timeout makes a missing reply fail with SocketTimeoutException instead of
        // blocking the test forever.
        socket.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            byte[] message = new byte[in.readInt()];
            in.readFully(message);
            String text = new String(message, StandardCharsets.UTF_8);
            // Drops everything up to and including the first zero byte, which is the namespace,
            // and parses the rest as JSON.
            JSONObject reply = new JSONObject(text.substring(text.indexOf('\0') + 1));
            // Replies to earlier requests and unrelated messages carry another requestId and are
            // read past.
            if (reply.getInt("requestId") == requestId) {
                return reply;
            }
        }
    }

    /** Launches a receiver app; answers its app id (the session id the engine gives). */
    private long launchApp(String appId, String url) throws Exception {
        // putOpt leaves url out when it is null, so the mirroring launch sends no url field.
        JSONArray apps = request(RECEIVER, new JSONObject().put("type", "LAUNCH").put("appId", appId).putOpt("url", url))
                .getJSONObject("status").getJSONArray("applications");
        // Takes the last entry in applications as the app just launched and parses its string
        // sessionId as a long.
        return Long.parseLong(apps.getJSONObject(apps.length() - 1).getString("sessionId"));
    }

    private JSONObject stopApp(long app) throws Exception {
        // STOP names the app by its id as a decimal string, the same form launchApp parsed.
        return request(RECEIVER, new JSONObject().put("type", "STOP").put("sessionId", String.valueOf(app)));
    }

    /** Launches the mirroring app and offers H.264 64x48 video with Opus audio. */
    private long mirror() throws Exception {
        long app = launchApp("0F5096E8", null);
        // Offers one video and one audio stream; 64x48 matches the frames videoFrame encodes.
        JSONArray streams = new JSONArray()
                .put(new JSONObject().put("type", "video_source").put("codecName", "h264").put("width", 64).put("height", 48))
                .put(new JSONObject().put("type", "audio_source").put("codecName", "opus").put("channels", 2).put("sampleRate", 48000));
        // Any reply type other than ANSWER fails the launch here.
        assertEquals("ANSWER", request(WEBRTC, new JSONObject().put("type", "OFFER").put("sessionId", String.valueOf(app))
                .put("offer", new JSONObject().put("supportedStreams", streams))).getString("type"));
        return app;
    }

    private void audioFrame(long app, int pts) throws Exception {
        // Every audio frame carries the same four bytes, base64-encoded in data, with the caller's
        // pts.
        send(WEBRTC, new JSONObject().put("type", "FRAME").put("sessionId", String.valueOf(app)).put("stream", "audio")
                .put("pts", pts).put("data", Base64.getEncoder().encodeToString(new byte[] {(byte) 0xfc, 1, 2, 3})));
    }

    private void videoFrame(long app, int pts) throws Exception {
        // Encodes a blank 64x48 picture with jcodec into a 64*48*3 = 9216-byte buffer.
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        ByteBuffer frame = H264Encoder.createH264Encoder().encodeFrame(picture, ByteBuffer.allocate(64 * 48 * 3)).getData();
        // Copies only the bytes between position and limit, because the output buffer is larger
        // than the encoded frame.
        byte[] bytes = Arrays.copyOfRange(frame.array(), frame.position(), frame.limit());
        send(WEBRTC, new JSONObject().put("type", "FRAME").put("sessionId", String.valueOf(app)).put("stream", "video")
                .put("pts", pts).put("data", Base64.getEncoder().encodeToString(bytes)));
    }

    private HostControlDecorator session(long app) {
        // Null once the registry is gone, as after deactivation; otherwise the session registered
        // under the app id, or null if there is none.
        return ServerRegistry.instance == null ? null : (HostControlDecorator) ServerRegistry.instance.sessions.get(app);
    }

    private MirrorSession mirrorSession(long app) {
        // Unwraps the decorator and the Cast wrapper down to the mirroring session; for a web app
        // the cast throws ClassCastException.
        return (MirrorSession) ((ChromecastSessionWrapper) session(app).session).delegate;
    }

    private boolean onScreen(SessionApi session) {
        // On screen means one of the session manager's slots holds this session.
        return Arrays.asList(activity.rxService.controlUnit.sessionManager.sessions.slots).contains(session);
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the jobs ----

    @Test
    public void webReceiverAppShowsItsUrlWithTheCastUserAgentUntilStopped() throws Exception {
        String url = "http://127.0.0.1:9/receiver.html";
        long app = launchApp("CC1AD845", url);
        View display = activity.getWindow().getDecorView();
        // Waits until the WebView exists, has the launch URL loaded and its session holds a slot.
        await(() -> findWebView(display) != null && url.equals(findWebView(display).getUrl()) && onScreen(session(app)));
        WebView webView = findWebView(display);
        String agent = webView.getSettings().getUserAgentString();
        // The user agent must contain CrKey and end with the app id and the session id in hex;
        // e.g. session 255 gives "ff".
        assertTrue(agent, agent.contains(" CrKey/") && agent.endsWith(" AirReceiver(CC1AD845," + Long.toHexString(app) + ")"));

        // The STOP reply lists no running applications.
        assertEquals(0, stopApp(app).getJSONObject("status").getJSONArray("applications").length());
        // Once destroy has been called and the control unit has no sessions, the WebView must be
        // gone from the window.
        await(() -> shadowOf(webView).wasDestroyCalled() && activity.rxService.controlUnit.sessions.isEmpty());
        assertNull(findWebView(display));
        assertNull(session(app));
    }

    @Test
    public void mirroringSessionDecodesAndShowsItsFramesAndIsAnnounced() throws Exception {
        AirControlClient airControl = connectAirControl();
        long app = mirror();
        // The first AirControl message after the launch is the protocol note; its sessionId joins
        // ChromecastTX, the app id and the sender's address.
        String note = airControl.next();
        assertTrue(note, note.contains("\"method\":\"Protocol\"") && note.contains("\"protocol\":\"chromecast\"")
                && note.contains("\"sessionId\":\"ChromecastTX-" + app + "-127.0.0.1\""));
        // Video frames go out at pts 0, 33 and 66, and audio frames at pts 0, 20 and 40.
        for (int frame = 0; frame < 3; frame++) {
            videoFrame(app, frame * 33);
            audioFrame(app, frame * 20);
        }
        await(() -> !decoderInput.isEmpty() && !audioInput.isEmpty() && onScreen(session(app)));
        MirrorSession mirror = mirrorSession(app);
        // The codec info's channels and sample rate reach the audio output in that order.
        assertEquals(2, mirror.audioPlayer.audioTrack.getChannelCount());
        assertEquals(48000, mirror.audioPlayer.audioTrack.getSampleRate());
        assertTrue(mirror.started);
        assertTrue(mirror.textureView.isAttachedToWindow());

        stopApp(app);
        await(() -> activity.rxService.controlUnit.sessions.isEmpty());
        assertNull(session(app));
        // The video player is cleared once the session has stopped.
        assertNull(mirror.videoPlayer);
        airControl.closeBlocking();
    }

    @Test
    public void mirroringSessionMetricsReachTheStatsSocket() throws Exception {
        java.util.concurrent.BlockingQueue<String> metrics = new java.util.concurrent.LinkedBlockingQueue<>();
        // A plain ws client on the stats port set in setUp; each message it receives is queued for
        // the check below.
        org.java_websocket.client.WebSocketClient stats = new org.java_websocket.client.WebSocketClient(java.net.URI.create("ws://127.0.0.1:9596")) {
            public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                metrics.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        assertTrue(stats.connectBlocking(10, java.util.concurrent.TimeUnit.SECONDS));
        long app = mirror();
        // The per-second rates are reported once a second has passed since the first frame.
        for (int frame = 0; frame < 12; frame++) {
            // Twelve frames 150 ms apart span 11 × 150 = 1650 ms, which passes the one second
            // needed before rates are reported.
            videoFrame(app, frame * 150);
            Thread.sleep(150);
        }
        // Metrics arrive as JSON text, and the match is on substrings for the video track's
        // ReceivingFps.
        await(() -> metrics.stream().anyMatch(m -> m.contains("\"track\":\"video\"") && m.contains("\"metric\":\"ReceivingFps\"")));
        stats.closeBlocking();
        stopApp(app);
    }

    @Test
    public void volumeAndMuteApplyToTheRunningSessionOnly() throws Exception {
        long app = mirror();
        // A SET_VOLUME without sessionId reaches the running session, so level 0.3 becomes its
        // effective volume.
        request(RECEIVER, new JSONObject().put("type", "SET_VOLUME").put("volume", new JSONObject().put("level", 0.3)));
        assertEquals(0.3f, mirrorSession(app).volumeControl.getEffectiveVolume(), 0.001f);
        // Muting makes the effective volume 0 but keeps the level, so unmuting brings back 0.3.
        request(RECEIVER, new JSONObject().put("type", "SET_VOLUME").put("volume", new JSONObject().put("muted", true)));
        assertEquals(0f, mirrorSession(app).volumeControl.getEffectiveVolume(), 0.001f);
        request(RECEIVER, new JSONObject().put("type", "SET_VOLUME").put("volume", new JSONObject().put("muted", false)));
        assertEquals(0.3f, mirrorSession(app).volumeControl.getEffectiveVolume(), 0.001f);
        // A volume for an app id that has no session is ignored.
        request(RECEIVER, new JSONObject().put("type", "SET_VOLUME").put("sessionId", String.valueOf(app + 1000))
                .put("volume", new JSONObject().put("level", 0.9)));
        // app + 1000 names no session, so the running session keeps 0.3.
        assertEquals(0.3f, mirrorSession(app).volumeControl.getEffectiveVolume(), 0.001f);
    }

    @Test
    public void deactivatingChromecastOverAirControlStopsTheReceiver() throws Exception {
        long app = launchApp("CC1AD845", "http://127.0.0.1:9/receiver.html");
        await(() -> onScreen(session(app)));
        AirControlClient airControl = connectAirControl();
        // A JSON-RPC request with id 1 asks the app to deactivate the chromecast protocol.
        airControl.send(new JSONRPC2Request("deactivateProtocol", Map.of("protocol", "chromecast"), 1).toJSONString());
        // Any reply within 10 s passes; its content is not checked.
        assertNotNull(airControl.next());
        // Deactivation must clear the registry instance and end the web session.
        await(() -> ServerRegistry.instance == null && activity.rxService.controlUnit.sessions.isEmpty());
        // A connection to 8009 must now be refused; if it opens, the test fails.
        try (Socket refused = new Socket("127.0.0.1", 8009)) {
            throw new AssertionError("the engine still listens");
        } catch (IOException expected) {
            // refused
        }
        airControl.closeBlocking();
    }

    // ---- the rules they rest on ----

    @Test
    public void mirrorSessionEndedOnTheReceiverStopsItsAppAndALateStopIsIgnored() throws Exception {
        long app = mirror();
        // The back key ends the mirror session: the engine stops its app, whose stop callback removes it.
        mirrorSession(app).onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> session(app) == null);
        // Once the app is removed, a STOP for it is answered INVALID_REQUEST.
        assertEquals("INVALID_REQUEST", stopApp(app).getString("type"));
        // The engine's stop callbacks for an app that is already gone change nothing.
        Method stopMirror = e.e.e.e.e.i.class.getDeclaredMethod("j", long.class);
        stopMirror.setAccessible(true);
        stopMirror.invoke(null, app);
        Method stopWeb = e.e.e.e.e.i.class.getDeclaredMethod("j", long.class, String.class);
        stopWeb.setAccessible(true);
        stopWeb.invoke(null, app, "CC1AD845");
        // Runs anything those calls posted to the main looper before the emptiness checks.
        idle();
        assertTrue(ServerRegistry.instance.sessions.isEmpty());
        assertTrue(activity.rxService.controlUnit.sessions.isEmpty());
    }
}
