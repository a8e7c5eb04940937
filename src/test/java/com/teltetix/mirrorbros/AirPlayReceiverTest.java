/*
 * Exercises the receiver end to end as a sender on this machine would. HTTP requests on port 7000
 * drive video playback and audio controls, raw sockets on 7100 carry screen frames and on 6000
 * carry PCM, and the control WebSocket carries notifications and protocol switching. Robolectric
 * shadows take the place of audio and video hardware: audio written to tracks is collected in
 * audioWritten, and a registered video decoder records its input in decoderInput. Every blocking
 * request runs on the client pool while the test thread waits. Results are read from the session
 * manager's maps, the app's controlUnit sessions and the media player. setUp starts a local media
 * server and waits for the receiver to answer before any test runs.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import app.airplay.AirplayMirrorSession;
import app.airplay.MirrorSessionOptions;
import app.layout2.HostControlDecorator;
import app.manager.AirplayManager;
import app.registry.ManagerHolder;
import app.video.session.ExoVideoSession;
import host.AppHost;

/**
 * The AirPlay receiver as a sender on this machine meets it, through the stand-in for its native engine (the wire
 * format is in the README): video URLs over HTTP on 7000, the screen stream on 7100, AirTunes PCM on 6000.
 */
public class AirPlayReceiverTest extends AppTestBase {
    /**
     * Every socket and request targets loopback, and the session manager keys sessions by this
     * address.
     */
    private static final String HOST = "127.0.0.1";
    private HttpServer media;
    private final ExecutorService client = Executors.newCachedThreadPool();
    /**
     * Copy-on-write lists can be read by the test thread while callbacks add to them.
     */
    private final List<byte[]> decoderInput = new CopyOnWriteArrayList<>();
    private final List<byte[]> audioWritten = new CopyOnWriteArrayList<>();
    /**
     * Registered in setUp and removed in tearDown, so each track write the app makes during a test
     * lands in audioWritten.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> audioWritten.add(data);

    @Before
    public void setUp() throws Exception {
        ShadowAudioTrack.addAudioDataListener(audioListener);
        // Registers decoders that take each input buffer whole, by moving its position to its
        // limit, and write nothing out.
        AppHost.addDecoders((in, out) -> in.position(in.limit()));
        prepareDevice();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Port 0 lets the system choose; mediaUrl reads the chosen port back.
        media = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        // A cached pool lets the streamed clip and other requests be served at the same time.
        media.setExecutor(Executors.newCachedThreadPool());
        // A clip streamed as it plays: an 8 kHz 8-bit mono WAV, a tenth of a second every 100 ms, for at most a minute.
        media.createContext("/clip.wav", liveWav());
        media.createContext("/broken.mp4", exchange -> {
            // A 200 whose body is text, not media, for the failure path.
            byte[] body = "not a video".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        media.start();
        launch();
        // The receiver's HTTP port may open after launch returns; polling until playback-info
        // answers 200 keeps the tests from racing it.
        await(() -> http("GET", "/playback-info", null).startsWith("200"));
    }

    @After
    public void tearDown() {
        client.shutdownNow();
        media.stop(0);
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        ShadowMediaCodec.clearCodecs();
    }

    private String mediaUrl(String path) {
        return "http://" + HOST + ":" + media.getAddress().getPort() + path;
    }

    /** A request to the receiver's AirPlay HTTP port, run off the main thread while its looper runs: "status body". */
    private String http(String method, String path, String body) {
        Callable<String> call = () -> {
            // Each call opens a new connection to port 7000 on loopback.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":7000" + path).openConnection();
            connection.setRequestMethod(method);
            // Only calls with a body send one, as text/parameters lines of name: value.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/parameters");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, which may be null,
            // hence the check below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            // A request for a session that is gone, for example, gives "404 no video session".
            return status + " " + out.toString(StandardCharsets.UTF_8);
        };
        try {
            Future<String> future = client.submit(call);
            // Waits at most 20 seconds; future.get() then blocks further if the call is still
            // running.
            waitUntil(future::isDone, 20000);
            return future.get();
        } catch (Exception e) {
            // Any failure, such as a refused connection once the port closes, comes back as a
            // string starting with failed, which the deactivation test checks for.
            return "failed " + e;
        }
    }

    /** The session of the sender at HOST, or null. */
    private static AirplayMirrorSession senderSession() {
        AirplayManager manager = ManagerHolder.INSTANCE;
        // Null at each step: no manager, no session for HOST, or a session not yet made all give
        // null.
        HostControlDecorator host = manager == null ? null : (HostControlDecorator) manager.sessions.get(HOST);
        return host == null ? null : (AirplayMirrorSession) host.session;
    }

    private static ExoPlayer player(AirplayMirrorSession session) {
        return session.videoSession == null || session.videoSession.videoPlayerImp == null ? null
                : ((ExoVideoSession) session.videoSession.videoPlayerImp).player;
    }

    private static ExoVideoSession exo(AirplayMirrorSession session) {
        // Null until the session and its video session both exist.
        return session == null || session.videoSession == null ? null : (ExoVideoSession) session.videoSession.videoPlayerImp;
    }

    /** The sender plays url: its session's player plays it. */
    private AirplayMirrorSession play(String url) throws Exception {
        // The body gives the URL and the start position as name: value lines.
        assertTrue(http("POST", "/play", "Content-Location: " + url + "\nStart-Position: 0\n").startsWith("200"));
        // Waiting for playWhenReady means the player was created and told to play, not only that
        // the session exists.
        await(() -> exo(senderSession()) != null && exo(senderSession()).player.getPlayWhenReady());
        return senderSession();
    }

    /** The sender's screen stream on 7100: its model, then packets with a 16-byte little-endian header. */
    private static final class Screen implements AutoCloseable {
        /**
         * Connecting in the field initializer means the constructor's write goes to an open
         * socket.
         */
        final Socket socket = new Socket(HOST, 7100);

        Screen() throws IOException {
            // The model line, ended by a newline, comes before any packet.
            socket.getOutputStream().write("iPhone10,1\n".getBytes(StandardCharsets.UTF_8));
        }

        void send(int type, long timestampUs, byte[] payload) throws IOException {
            // Header: payload length as int, type as short, a zero short, then the timestamp in
            // microseconds as long, 4 + 2 + 2 + 8 = 16 bytes.
            socket.getOutputStream().write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length)
                    .putShort((short) type).putShort((short) 0).putLong(timestampUs).array());
            socket.getOutputStream().write(payload);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** A 64x48 picture from jcodec's encoder as its NAL units: SPS, PPS, then the slice(s). */
    private static List<byte[]> h264Units() {
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        // The buffer of 64 * 48 * 3 = 9216 bytes is the room given to the encoded frame.
        ByteBuffer frame = H264Encoder.createH264Encoder().encodeFrame(picture, ByteBuffer.allocate(64 * 48 * 3)).getData();
        List<byte[]> units = new ArrayList<>();
        // nextNALUnit steps through the frame by start codes and returns null at the end; each
        // unit is copied out into its own array.
        for (ByteBuffer unit; (unit = H264Utils.nextNALUnit(frame)) != null; ) {
            byte[] bytes = new byte[unit.remaining()];
            unit.get(bytes);
            units.add(bytes);
        }
        return units;
    }

    /** AirTunes audio on 6000 from local address from: sample rate and channels (big-endian), then PCM. */
    private static Socket audio(String from, int sampleRate, int channels) throws IOException {
        Socket socket = new Socket(HOST, 6000, java.net.InetAddress.getByName(from), 0);
        // ByteBuffer is big-endian by default, so this 8-byte header needs no order call, unlike
        // the screen packets.
        socket.getOutputStream().write(ByteBuffer.allocate(8).putInt(sampleRate).putInt(channels).array());
        return socket;
    }

    // ---- the jobs ----

    @Test
    public void senderPlaysAVideoUrlAndControlsIt() throws Exception {
        String clip = mediaUrl("/clip.wav");
        AirplayMirrorSession session = play(clip);
        ExoPlayer player = exo(session).player;
        // The player's item is the URL the sender gave.
        assertEquals(clip, player.getCurrentMediaItem().localConfiguration.uri.toString());
        HostControlDecorator host = (HostControlDecorator) ManagerHolder.INSTANCE.sessions.get(HOST);
        // The wrapped session is also listed in controlUnit's sessions.
        assertTrue(activity.rxService.controlUnit.sessions.contains(host));
        await(() -> session.videoSession.getDisplayView().isAttachedToWindow());
        awaitStreamShown();

        // Rate 0 pauses and rate 1 resumes; playback-info reports the paused rate as 0.0.
        assertTrue(http("POST", "/rate?value=0", null).startsWith("200"));
        await(() -> !player.getPlayWhenReady());
        await(() -> playbackInfo().get("rate").toJavaObject().equals(0.0));
        assertTrue(http("POST", "/rate?value=1", null).startsWith("200"));
        await(() -> player.getPlayWhenReady());

        // The scrub position is in seconds while the player counts milliseconds: 3 s is 3000 ms.
        assertTrue(http("POST", "/scrub?position=3", null).startsWith("200"));
        await(() -> player.getCurrentPosition() >= 3000);
        // The position the sender reads back comes from the player (polled each second), in seconds.
        await(() -> {
            String scrub = http("GET", "/scrub", null);
            // "position: " is 10 characters, so the parse starts at the number.
            return scrub.startsWith("200 duration: ") && Float.parseFloat(scrub.substring(scrub.indexOf("position: ") + 10).trim()) >= 3f;
        });

        assertTrue(http("POST", "/volume?volume=0.3", null).startsWith("200"));
        // The sender's 0.3 reaches the player unchanged.
        await(() -> Math.abs(player.getVolume() - 0.3f) < 0.001f);

        assertTrue(http("POST", "/stop", null).startsWith("200"));
        await(() -> activity.rxService.controlUnit.sessions.isEmpty() && senderSession() == null);
        assertFalse(session.videoSession == null ? false : session.videoSession.getDisplayView().isAttachedToWindow());
        // Once the session is gone, controls for it answer 404 with this text.
        assertEquals("404 no video session", http("POST", "/rate?value=1", null));
        awaitHomePage();
    }

    @Test
    public void aUrlThatDoesNotPlayEndsTheSession() throws Exception {
        assertTrue(http("POST", "/play", "Content-Location: " + mediaUrl("/broken.mp4") + "\nStart-Position: 0\n").startsWith("200"));
        // The 200 started the session. The player's error is reported to the engine as a failed stop, which ends
        // the session, soon enough that a look for it may come too late.
        assertTrue(waitUntil(() -> senderSession() == null && activity.rxService.controlUnit.sessions.isEmpty(), 30000));
        // The scrub read likewise finds no session.
        assertEquals("404 no video session", http("GET", "/scrub", null));
    }

    @Test
    public void senderMirrorsItsScreenUntilItCloses() throws Exception {
        // Buffers of 1 << 16 = 65536 bytes; the decoder keeps a copy of each input for the check
        // below.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> {
            byte[] bytes = new byte[in.remaining()];
            in.get(bytes);
            decoderInput.add(bytes);
        }));
        AirControlClient controller = connectAirControl();
        List<byte[]> units = h264Units();
        byte[] sps = units.get(0);
        byte[] pps = units.get(1);
        // Codec data: the avcC record (version, profile, compatibility, level, length size, SPS count, SPS, PPS).
        ByteBuffer avcc = ByteBuffer.allocate(11 + sps.length + pps.length).put(new byte[] {1, sps[1], sps[2], sps[3], -1, -31})
                .putShort((short) sps.length).put(sps).put((byte) 1).putShort((short) pps.length).put(pps);
        // The slices after SPS and PPS go into one frame, each preceded by its 4-byte big-endian
        // length. The avcC byte 0xFF (the -1) announces that length size, and 0xE1 (the -31)
        // announces one SPS.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (byte[] unit : units.subList(2, units.size())) {
            frame.write(ByteBuffer.allocate(4).putInt(unit.length).array());
            frame.write(unit);
        }
        try (Screen screen = new Screen()) {
            // Type 1 carries the codec data and goes first; the test waits for the mirror session
            // after sending it.
            screen.send(1, 0, avcc.array());
            await(() -> senderSession() != null && senderSession().mirrorSession != null);
            AirplayMirrorSession session = senderSession();
            for (int i = 0; i < 5; i++) {
                // Type 0 frames, 33000 microseconds apart, about 30 a second.
                screen.send(0, 33000L * i, frame.toByteArray());
            }
            // Each decoder input starts with a 4-byte prefix. The low five bits of the next byte
            // are the NAL unit type, and 5 is an IDR slice, so this waits for a key frame to reach
            // the decoder.
            await(() -> decoderInput.stream().anyMatch(input -> input.length > 4 && (input[4] & 0x1f) == 5));
            await(() -> session.getDisplayView().isAttachedToWindow());
            await(() -> controller.messages.size() >= 2);
            // The session id is AirplayTX- followed by the sender's address.
            String params = "\"params\":{\"sessionId\":\"AirplayTX-127.0.0.1\",";
            assertTrue(controller.messages.toString(), controller.messages.contains(
                    "{\"method\":\"Protocol\",\"jsonrpc\":\"2.0\"," + params + "\"protocol\":\"airplay\"}}"));
            // The resolution reported is the encoded picture's 64x48.
            assertTrue(controller.messages.toString(), controller.messages.contains(
                    "{\"method\":\"Resolution\",\"jsonrpc\":\"2.0\"," + params + "\"width\":64,\"height\":48}}"));
        }
        // Closing the screen socket at the end of the try block ends the session.
        await(() -> senderSession() == null && activity.rxService.controlUnit.sessions.isEmpty());
        controller.closeBlocking();
    }

    @Test
    public void senderPlaysAirTunesAudioWithItsTrackInfo() throws Exception {
        try (Socket audio = audio(HOST, 44100, 2)) {
            await(() -> senderSession() != null && senderSession().mirrorSession != null);
            AirplayMirrorSession session = senderSession();
            // The sender streams as it plays: 20 ms of PCM every 20 ms.
            byte[] pcm = new byte[44100 / 50 * 4];
            // 44100 / 50 = 882 frames of 4 bytes for two channels gives 3528 bytes; every byte is
            // 7 so the app's writes can be recognized in audioWritten.
            Arrays.fill(pcm, (byte) 7);
            client.submit(() -> {
                // At most 500 chunks, ten seconds, ending sooner once the socket is closed.
                for (int i = 0; i < 500 && !audio.isClosed(); i++) {
                    audio.getOutputStream().write(pcm);
                    Thread.sleep(20);
                }
                return null;
            });
            await(() -> audioWritten.stream().anyMatch(data -> data.length > 0 && data[0] == 7));
            MirrorSessionOptions options = (MirrorSessionOptions) session.mirrorSession.delegate;
            // The track is built from the 8-byte header: 44100 Hz and 2 channels.
            assertEquals(44100, options.audioPlayer.audioTrack.getSampleRate());
            assertEquals(2, options.audioPlayer.audioTrack.getChannelCount());
            // The session shows its now-playing view.
            await(() -> options.rootView.isAttachedToWindow());

            // Metadata goes as name: value lines and shows in the now-playing view's text fields.
            assertTrue(http("POST", "/audio/metadata", "title: Morning Song\nartist: The Band\nalbum: First Light\n").startsWith("200"));
            await(() -> "Morning Song".equals(text(options, R.id.song_name)) && "The Band".equals(text(options, R.id.singer_name)));
            // AirTunes volume is in dB: -15 is half way from -30 (silent) to 0.
            assertTrue(http("POST", "/audio/volume", "volume: -15.0\n").startsWith("200"));
            await(() -> Math.abs(options.audioPlayer.volumeManager.getEffectiveVolume() - 0.5f) < 0.001f);
        }
        // Closing the audio socket ends the session, and volume requests then find no audio
        // session.
        await(() -> senderSession() == null && activity.rxService.controlUnit.sessions.isEmpty());
        assertEquals("404 no audio session", http("POST", "/audio/volume", "volume: -15.0\n"));
    }

    @Test
    public void deactivatingAirPlayStopsTheReceiverAndActivatingStartsItAgain() throws Exception {
        // Left open by the test: deactivation closes it from the receiver side, which the read
        // below sees.
        Socket audio = audio(HOST, 44100, 2);
        await(() -> senderSession() != null && senderSession().mirrorSession != null);
        AirControlClient controller = connectAirControl();
        rpc(controller, "deactivateProtocol");
        // The engine ends its sessions and closes its ports.
        await(() -> senderSession() == null && activity.rxService.controlUnit.sessions.isEmpty());
        // -1 is end of stream: the receiver closed the audio connection.
        assertEquals(-1, audio.getInputStream().read());
        // The HTTP port is closed, so http() returns its failed string.
        assertTrue(http("GET", "/playback-info", null).startsWith("failed"));
        // The manager itself is released while the protocol is off.
        assertNull(ManagerHolder.INSTANCE);
        rpc(controller, "activateProtocol");
        await(() -> http("GET", "/playback-info", null).startsWith("200"));
        // After activation the receiver plays a URL again.
        assertNotNull(play(mediaUrl("/clip.wav")));
        controller.closeBlocking();
    }

    private static void rpc(AirControlClient controller, String method) throws Exception {
        // Cleared first so that only messages arriving after this call count; the reply is the one
        // carrying id 7.
        controller.messages.clear();
        controller.send("{\"jsonrpc\":\"2.0\",\"id\":7,\"method\":\"" + method + "\",\"params\":{\"protocol\":\"airplay\"}}");
        await(() -> controller.messages.stream().anyMatch(m -> m.contains("\"id\":7")));
        // Passes if any message received holds a result member.
        assertTrue(controller.messages.toString(), controller.messages.stream().anyMatch(m -> m.contains("\"result\"")));
    }

    /** The sender's playback-info: a property list. */
    private NSDictionary playbackInfo() {
        String answer = http("GET", "/playback-info", null);
        try {
            // substring(4) drops the three-digit status and its space, leaving the property list;
            // a failed request makes the parse fail, and the AssertionError carries the whole
            // answer.
            return (NSDictionary) PropertyListParser.parse(answer.substring(4).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(answer, e);
        }
    }

    private static String text(MirrorSessionOptions options, int id) {
        // String.valueOf turns whatever CharSequence the view holds into a String, so equals
        // against the expected text works.
        return String.valueOf(((TextView) options.rootView.findViewById(id)).getText());
    }

    // ---- the rules they rest on ----

    @Test
    public void eachSessionIdFindsItsSendersSessionUntilItEnds() throws Exception {
        // sessionIds maps each session id to its sender's address, and sessions maps each address
        // to its wrapped session.
        AirplayManager manager = ManagerHolder.INSTANCE;
        try (Socket first = audio("127.0.0.1", 44100, 2)) {
            Socket second = audio("127.0.0.2", 48000, 1);
            await(() -> manager.sessionIds.size() == 2 && manager.sessions.size() == 2);
            for (Object entry : manager.sessionIds.entrySet()) {
                Map.Entry<?, ?> idAndIp = (Map.Entry<?, ?>) entry;
                // Each id leads back to the session of the address it was registered for.
                assertEquals(idAndIp.getValue(), manager.findMirrorSession((Long) idAndIp.getKey()).address);
            }
            // The second sender's id is found by its address, so it can be checked after that
            // sender leaves.
            long secondId = (Long) manager.sessionIds.keySet().stream().filter(id -> manager.sessionIds.get(id).equals("127.0.0.2"))
                    .findFirst().get();
            // Only the sender that leaves loses its session; its id finds nothing any more.
            second.close();
            await(() -> manager.sessions.size() == 1 && manager.findMirrorSession(secondId) == null);
            // The remaining session's id is AirplayTX- followed by its address.
            assertEquals("AirplayTX-127.0.0.1", ((HostControlDecorator) manager.sessions.get(HOST)).getSessionId());
            assertEquals(1, activity.rxService.controlUnit.sessions.size());
        }
    }

    @Test
    public void aVideoTakesTheSendersVolumeAndLaterVolumesReachVideoAndAudio() throws Exception {
        try (Socket audio = audio(HOST, 44100, 2)) {
            await(() -> senderSession() != null && senderSession().mirrorSession != null);
            // -24 dB maps to (-24 + 30) / 30 = 0.2 on the same -30 to 0 scale, and is set before
            // any video exists.
            assertTrue(http("POST", "/audio/volume", "volume: -24.0\n").startsWith("200"));
            AirplayMirrorSession session = play(mediaUrl("/clip.wav"));
            // The new video starts at the volume the sender last set.
            assertEquals(0.2f, exo(session).player.getVolume(), 0.001f);
            assertTrue(http("POST", "/volume?volume=0.6", null).startsWith("200"));
            MirrorSessionOptions options = (MirrorSessionOptions) session.mirrorSession.delegate;
            await(() -> Math.abs(exo(session).player.getVolume() - 0.6f) < 0.001f);
            // The later video volume also reaches the audio session's volume control.
            assertEquals(0.6f, options.volumeControl.getEffectiveVolume(), 0.001f);
        }
    }

    @Test
    public void backOnAVideoAsksTheEngineToEndItsSession() throws Exception {
        AirplayMirrorSession session = play(mediaUrl("/clip.wav"));
        ExoPlayer player = exo(session).player;
        View view = session.videoSession.getDisplayView();
        HostControlDecorator host = (HostControlDecorator) ManagerHolder.INSTANCE.sessions.get(HOST);
        // onKeyEvent returns true: the back key is handled.
        assertTrue(host.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The engine ends the session: its player stops and goes, its view leaves the screen, the session disconnects.
        await(() -> session.videoSession == null && activity.rxService.controlUnit.sessions.isEmpty());
        await(() -> !view.isAttachedToWindow());
        // STATE_IDLE shows the player was stopped, not just paused.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals("404 no video session", http("GET", "/scrub", null));
    }
}
