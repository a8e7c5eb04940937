/*
 * Runs the sender kit against a local GoogleCastDevice that each test starts with its own set of
 * receiver app IDs and finds through SenderExample's search. A test then either drives the
 * example's cast path or connects a player and inspects its CastSession. Results come from the
 * example's event log, the messages the device recorded, and the session's fields, with
 * asynchronous steps awaited through bounded waits. tearDown stops the finder, the DLNA hub, the
 * device and the media server and clears MediaRouter's global router, so no search state carries
 * into the next test.
 */
package app.cast2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.MediaPlayerApiBuilder;
import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;

import dlna.mediaplayer.DlnaControlHub;

import host.SenderExample;

import standins.GoogleCastDevice;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

/** The sender kit over Google Cast, through the example's paths, against the Cast device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CastSenderTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh example with an empty event
     * log.
     */
    private final SenderExample example = new SenderExample();
    private Application app;
    private HttpServer media;
    /**
     * Stays null until findCastDevice runs; tearDown checks for that.
     */
    private GoogleCastDevice chromecast;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = SenderExample.serveMedia();
        // A 2 s clip: 8 kHz 8-bit mono.
        media.createContext("/short.wav", exchange -> {
            // The fixed length must equal what is written: the 44-byte header plus 16000 data
            // bytes, 16044 in all.
            exchange.sendResponseHeaders(200, 44 + 16000);
            try (OutputStream out = exchange.getResponseBody()) {
                // A 44-byte PCM header. The RIFF size counts everything after its first 8 bytes
                // (36 + 16000). fmt gives format 1, one channel, 8000 Hz, 8000 bytes a second,
                // 1-byte blocks and 8 bits. At 8000 bytes a second, the 16000 data bytes last 2 s.
                out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + 16000)
                        .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
                        .putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(16000).array());
                // Only the number of sample bytes matters here; it sets the clip's length.
                out.write(new byte[16000]);
            }
        });
    }

    @After
    public void tearDown() {
        if (example.finder != null) {
            example.finder.stop();
        }
        // The hub is a static singleton, so its UPnP service is shut down and the instance cleared
        // for the next test to build afresh.
        if (DlnaControlHub.instance != null) {
            DlnaControlHub.instance.upnpService.shutdown();
            DlnaControlHub.instance = null;
        }
        if (chromecast != null) {
            chromecast.stop();
        }
        // A delay of zero stops the server without waiting for open exchanges to finish.
        media.stop(0);
        resetMediaRouter();
    }

    /**
     * MediaRouter keeps its global router in a static field, which outlives a test's application and Robolectric's
     * reset of the framework's router: each test that searches starts with a new one.
     */
    public static void resetMediaRouter() {
        try {
            // sGlobal is private and static, so it is cleared by reflection with a null receiver.
            java.lang.reflect.Field global = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
            global.setAccessible(true);
            global.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the test fails here instead of running with the
            // previous test's router.
            throw new AssertionError(e);
        }
    }

    private String mediaUrl(String path) {
        // The port is read from the server's bound address, so URLs follow whatever port it
        // listens on.
        return "http://127.0.0.1:" + media.getAddress().getPort() + path;
    }

    private static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        // Returns whether the condition held within ms. Most callers assert the result, but two
        // use it only as a bounded pause.
        return SenderExample.pumpUntil(condition, ms);
    }

    /** Starts a Cast device with these receiver apps and finds it. */
    private DeviceInfo findCastDevice(String name, String... apps) throws InterruptedException {
        // Assigned before start so that tearDown stops the device even if the search below times
        // out.
        chromecast = new GoogleCastDevice(name, "Chromecast", apps);
        chromecast.start(app);
        example.search(app);
        // Allows up to 10 s for the search to report a GoogleCastDeviceInfo.
        assertTrue(waitUntil(() -> castDevice() != null, 10000));
        return castDevice();
    }

    private DeviceInfo castDevice() {
        // Null until the example has recorded a Cast device; other kinds of device the search
        // finds are ignored.
        return example.found(device -> device instanceof GoogleCastDeviceInfo);
    }

    @Test
    public void theSearchFindsTheCastDeviceOnce() throws Exception {
        findCastDevice("Chromecast Porch", "CAST_APP_ID");
        // A bounded wait for a second report that should never come. The result is ignored, and
        // the assertion below fails if a duplicate arrived within 2 s.
        waitUntil(() -> example.events("found: ").size() > 1, 2000);
        assertEquals(1, example.events("found: ").size());
    }

    private CastSession connectPlayer(DeviceInfo device) {
        // The built API is cast to the implementation so the listener can be set before connect,
        // letting the connection's events reach the example's log.
        MediaPlayerApiImpl player = (MediaPlayerApiImpl) new MediaPlayerApiBuilder(app, device).build();
        player.listener = new SenderExample.Log(example);
        player.connect();
        return (CastSession) player.getSession();
    }

    @Test
    public void displaysThenPlaysPausesSeeksAndStopsOnTheMediaApp() throws Exception {
        // The device carries both receiver apps, so the display app and the media app can each be
        // launched.
        DeviceInfo device = findCastDevice("Chromecast Living Room", "YOUR_CAST_APP_ID", "CAST_APP_ID");
        assertEquals("found: Google Cast \"Chromecast Living Room\" Chromecast " + chromecast.device.getDeviceId(), example.events("found: ").get(0));
        example.cast(device, chromecast, mediaUrl("/clip.wav"));

        // The example's play call made before connecting is expected to be recorded as a
        // NullPointerException.
        assertTrue(example.events("play before connect: ").get(0).contains("NullPointerException"));
        assertEquals(List.of("authorization granted: 1,1"), example.events("authorization"));
        // The MiteNor app got the stream server's URL and loaded the image sent, over HTTP.
        assertTrue(chromecast.displayUrl.matches("http://127\\.0\\.0\\.1:\\d+/"));
        assertTrue(example.events("device loaded ").get(0).matches("device loaded (\\d+) bytes of \\1 from .*"));
        // The media app replaced it: stop, launch, load; then pause, seek, play, stop on its media session.
        List<String> sent = chromecast.received;
        // Only launch and stop lines are kept: the display app is launched, then stopped, and the
        // media app is launched in its place.
        assertEquals(List.of("launch YOUR_CAST_APP_ID", "stop YOUR_CAST_APP_ID", "launch CAST_APP_ID"),
                sent.stream().filter(line -> line.startsWith("launch ") || line.startsWith("stop ")).toList());
        // The launch started the app's remote display, where the presentation showed.
        assertEquals("remote display YOUR_CAST_APP_ID", sent.get(1));
        // The third message is the MiteNor display call carrying the same stream URL the device
        // loaded.
        assertTrue(sent.get(2).startsWith(GoogleCastDevice.MITENOR + " { \"method\": \"display\", \"params\": {\"url\" : \"" + chromecast.displayUrl + "\"}"));
        // Each media-channel message is reduced to its JSON type field, so this checks the order
        // of commands and not their payloads.
        assertEquals(List.of("LOAD", "PAUSE", "SEEK", "PLAY", "STOP"), sent.stream().filter(line -> line.startsWith(GoogleCastDevice.MEDIA))
                .map(line -> line.replaceAll(".*\"type\":\"(\\w+)\".*", "$1")).toList());
        assertEquals(List.of("started"), example.events("started"));
        assertEquals(List.of("duration: 30"), example.events("duration: "));
        // There must be exactly one paused report at position 20, and the last reported position
        // must be at least 21.
        assertTrue(example.events("device position 20, state PAUSED").size() == 1);
        assertTrue(example.lastPosition() >= 21);
        assertEquals(List.of("stopped by USER"), example.events("stopped by "));
        assertEquals(List.of("state STOPPED, device IDLE CANCELLED"), example.events("state STOPPED"));
        assertEquals("CAST_APP_ID", chromecast.appId);
    }

    @Test
    public void theRemoteDisplayShowsThePresentationAndItsTextureViewGetsTheH264OnceItsSurfaceIsThere() throws Exception {
        List<byte[]> decoded = new ArrayList<>();
        // The decoder's buffers are 65536 bytes (1 << 16), large enough for every frame here, and
        // it keeps each input it receives.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
        CastSession session = connectPlayer(findCastDevice("Chromecast Attic", "YOUR_CAST_APP_ID"));
        assertTrue(waitUntil(() -> session.presentation != null && session.presentation.isShowing(), 5000));
        assertEquals(chromecast.remoteDisplay, session.presentation.getDisplay().getDisplayId());
        byte[] frame = {9, 0, 0, 0, 1, 0x65, 1, 2};
        // Offset 1 and length 7 drop the leading 9, so {0,0,0,1,0x65,1,2} is sent. This first send
        // happens before the TextureView has a surface, and the single decoded frame checked below
        // shows it was not decoded.
        session.sendH264EncodedScreenData(frame, 1, 7);
        SenderExample.surfaceReady(session.presentation.textureView, chromecast.width, chromecast.height);
        // After surfaceReady, the same frame reaches the decoder as exactly those 7 bytes.
        session.sendH264EncodedScreenData(frame, 1, 7);
        assertEquals(1, decoded.size());
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x65, 1, 2}, decoded.get(0));
    }

    @Test
    public void framesLargerThanTheDecodersBuffersLeaveTheDecoderItsBuffers() throws Exception {
        List<byte[]> decoded = new ArrayList<>();
        // Input buffers of 8 bytes, smaller than each 16-byte frame sent below.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(8, 1 << 16, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
        CastSession session = connectPlayer(findCastDevice("Chromecast Loft", "YOUR_CAST_APP_ID"));
        assertTrue(waitUntil(() -> session.presentation != null && session.presentation.isShowing(), 5000));
        SenderExample.surfaceReady(session.presentation.textureView, chromecast.width, chromecast.height);
        // After twelve frames too large for the input buffers, the 7-byte frame must still fit and
        // be the last one decoded.
        for (int i = 0; i < 12; i++) {
            session.sendH264EncodedScreenData(new byte[16], 0, 16);
        }
        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2};
        session.sendH264EncodedScreenData(frame, 0, 7);
        assertArrayEquals(frame, decoded.get(decoded.size() - 1));
    }

    @Test
    public void anAppTheDeviceHasNotReportsTheFailureAndDisconnects() throws Exception {
        // Only CAST_APP_ID is on the device, so launching the display app fails with
        // APPLICATION_NOT_FOUND.
        DeviceInfo device = findCastDevice("Chromecast Kitchen", "CAST_APP_ID");
        CastSession session = connectPlayer(device);
        assertTrue(waitUntil(() -> !example.events("failed: ").isEmpty(), 5000));
        // The event itself is the assertion's message, so a mismatched prefix shows the actual
        // text.
        assertTrue(example.events("failed: ").get(0), example.events("failed: ").get(0).startsWith(
                "failed: -1 Google Cast API: launcheApplication: onResult : Status{statusCode=APPLICATION_NOT_FOUND"));
        // After the failure the session is disconnected and unapproved, has no stream server, and
        // no app runs on the device.
        assertFalse(session.apiClient.isConnected());
        assertFalse(session.approvalState.approved);
        assertNull(session.streamServer);
        assertNull(chromecast.appId);
    }

    @Test
    public void theDeviceStoppingTheMiteNorAppEndsTheSession() throws Exception {
        DeviceInfo device = findCastDevice("Chromecast Hall", "YOUR_CAST_APP_ID", "CAST_APP_ID");
        CastSession session = connectPlayer(device);
        // Waits until the display app has loaded the stream at least once, so the stop below hits
        // a running session.
        assertTrue(waitUntil(() -> session.streamServer != null && chromecast.displayLoads > 0, 5000));
        chromecast.stopAppOnDevice();
        assertTrue(waitUntil(() -> !example.events("failed: ").isEmpty(), 5000));
        assertEquals(List.of("failed: -1 Stopped by projector."), example.events("failed: "));
        assertFalse(session.apiClient.isConnected());
        assertNull(session.streamServer);
    }

    @Test
    public void playingTearsDownTheMiteNorChannelAndAFailedLoadResetsTheMedia() throws Exception {
        DeviceInfo device = findCastDevice("Chromecast Den", "YOUR_CAST_APP_ID", "CAST_APP_ID");
        CastSession session = connectPlayer(device);
        assertTrue(waitUntil(() -> session.messageListener != null && session.streamServer != null, 5000));
        // A clip path that is expected to fail the device's load.
        session.play(app, mediaUrl("/no such clip.wav"), "Broken", 0L, "audio/wav");
        assertTrue(waitUntil(() -> !example.events("failed: ").isEmpty(), 5000));
        // The stop of the MiteNor app closed its channel and its stream server before the media app was launched.
        assertNull(session.messageListener);
        assertNull(session.streamServer);
        assertEquals("CAST_APP_ID", chromecast.appId);
        // The failure has code 1 and an empty message. Nothing started, the media is unloaded and
        // stopped, and the Cast connection stays up.
        assertEquals(List.of("failed: 1 "), example.events("failed: "));
        assertEquals(List.of(), example.events("started"));
        assertFalse(session.mediaLoaded);
        assertEquals(MediaPlayerApi.State.STOPPED, session.getState());
        assertTrue(session.apiClient.isConnected());
    }

    @Test
    public void thePositionTimerRunsWhilePlayingAndEndsWithPauseAndTheMediaEnd() throws Exception {
        DeviceInfo device = findCastDevice("Chromecast Study", "YOUR_CAST_APP_ID", "CAST_APP_ID");
        CastSession session = connectPlayer(device);
        assertTrue(waitUntil(() -> session.streamServer != null, 5000));
        session.play(app, mediaUrl("/clip.wav"), "Morning Song", 0L, "audio/wav");
        // Allows up to 6 s for the position timer to report 2 s of play.
        assertTrue(waitUntil(() -> example.lastPosition() >= 2, 6000));
        session.pause();
        assertTrue(waitUntil(() -> session.getState() == MediaPlayerApi.State.PAUSED, 3000));
        // Pausing drops the timer.
        assertNull(session.timer);
        int reported = example.events("position: ").size();
        // The always-false condition makes this a fixed 1.5 s pause, during which no further
        // position may be reported.
        waitUntil(() -> false, 1500);
        assertEquals(reported, example.events("position: ").size());

        // A clip that plays to its end: the device's media status says so.
        session.play(app, mediaUrl("/short.wav"), "Short", 0L, "audio/wav");
        // short.wav lasts 2 s, so within 6 s the device reports it finished, which appears as a
        // REMOTE stop.
        assertTrue(waitUntil(() -> !example.events("stopped by ").isEmpty(), 6000));
        assertEquals(List.of("stopped by REMOTE"), example.events("stopped by "));
        assertEquals(MediaPlayerApi.State.STOPPED, session.getState());
        assertEquals("FINISHED", chromecast.idleReason);
        // The timer reports the last position until the session ends.
        session.disconnect();
    }
}
