/*
 * Drives the Wi-Fi display receiver end to end from a sender on this machine. UDP discovery
 * replies are checked byte for byte, and the JSON-RPC channel describes a sender so the receiver
 * makes a ControlUnit session for it. The TCP stream then carries media and commands for that
 * session. setUp launches the app and waits until both TCP ports accept connections, so each test
 * starts with a listening server. Remote and Stream each run a reader thread that queues what the
 * receiver sends, and the test thread polls those queues with a 10 s limit; each Remote, Stream
 * and HTTP server is registered in open so closeClients tears it down.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import com.sun.net.httpserver.HttpServer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import app.remotecontrol.HeartbeatWatchdog;
import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.WifiDisplayPlayer;
import app.support.DeviceUtils;
import app.wifi.WifiDisplayServer;
import host.AppHost;

/**
 * The Wi-Fi display receiver as a sender on this machine meets it: UDP discovery on 2425, the JSON-RPC remote-control
 * channel, and the TCP stream on 2425 with its 32-byte little-endian headers.
 */
public class WifiDisplayTest extends AppTestBase {
    /**
     * Every client uses the loopback address, so the receiver sees each session at this one
     * address; hostAnswersAnotherSendersRequest relies on two senders sharing it.
     */
    private static final String HOST = "127.0.0.1";
    /**
     * Copies of each buffer the hooked decoder is fed, in arrival order; copy-on-write so the test
     * thread can stream over it while other threads append.
     */
    private final List<byte[]> decoderInput = new CopyOnWriteArrayList<>();
    /**
     * Each PCM array written to any AudioTrack, kept as the listener receives it.
     */
    private final List<byte[]> audioWritten = new CopyOnWriteArrayList<>();
    /**
     * Kept as a field so the very same instance can be removed in closeClients; ShadowAudioTrack
     * holds its listeners statically, so they would otherwise carry into later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> audioWritten.add(data);
    /**
     * Things to close after the test, in the order they were opened; Remote and Stream
     * constructors add themselves, and serveStalledWav adds a hook that releases and stops its
     * server.
     */
    private final List<AutoCloseable> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Installed before launch, ahead of any decoder the receiver creates; it drains the input
        // buffer into a new array, so remaining() is read before get() moves the position.
        AppHost.addDecoders((in, out) -> {
            byte[] bytes = new byte[in.remaining()];
            in.get(bytes);
            decoderInput.add(bytes);
        });
        ShadowAudioTrack.addAudioDataListener(audioListener);
        prepareDevice();
        // Stored before launch; streamMetricsReachTheStatsSocket connects to port 9596 and relies
        // on this value.
        app.getSharedPreferences(RXService.KEY_STATS_PORT, 0).edit().putInt(RXService.KEY_STATS_PORT, 9596).commit();
        // Granted before launch, so the launched app already holds the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        // The server thread opens its sockets shortly after the service starts.
        await(() -> {
            // Both probes open in one try, so the result is true only when the remote-control port
            // and stream port 2425 both accept; try-with-resources closes each probe at once.
            try (Socket probe = new Socket(HOST, WifiDisplayServer.REMOTE_CONTROL_PORT); Socket stream = new Socket(HOST, 2425)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void closeClients() throws Exception {
        // Closing each client socket makes its reader's blocking read fail, ending that thread;
        // the WAV hook releases any handler still blocked.
        for (AutoCloseable c : open) {
            c.close();
        }
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        // Drops shadow codec state left by this test.
        ShadowMediaCodec.clearCodecs();
    }

    // ---- helpers: a sender on this machine ----

    private static String md5(String text) throws Exception {
        // Lowercase hex of the UTF-8 MD5, two digits per byte, so always 32 characters; %02x keeps
        // leading zeros and treats a Byte as unsigned, so -1 gives ff.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] discover(byte[] datagram) throws IOException {
        // A fresh socket on an ephemeral port, so the reply comes back to it alone; receive throws
        // SocketTimeoutException after 5 s without an answer, failing the test.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(HOST), 2425));
            // A reply longer than 1000 bytes would be cut to 1000; copyOf keeps only the received
            // length, not the rest of the buffer.
            DatagramPacket reply = new DatagramPacket(new byte[1000], 1000);
            socket.receive(reply);
            return Arrays.copyOf(reply.getData(), reply.getLength());
        }
    }

    /** The JSON-RPC channel: 4-byte little-endian length, then "6:" and the JSON text. */
    private class Remote implements AutoCloseable {
        /**
         * Its local port identifies the session: describe looks the session up by HOST and this
         * port.
         */
        final Socket socket;
        /**
         * Every parsed message from the receiver; call takes from here and drops whatever is not
         * its own response.
         */
        final BlockingQueue<JSONRPC2Message> received = new LinkedBlockingQueue<>();
        /**
         * Requests from the receiver are also kept here, since call's polling discards them from
         * received; answerOf consumes them.
         */
        final List<JSONRPC2Request> requests = new CopyOnWriteArrayList<>();
        /**
         * Set when the read loop ends with any exception, such as the receiver closing the
         * connection; volatile so the test thread sees it.
         */
        volatile boolean closedByReceiver;

        Remote() throws IOException {
            socket = new Socket(HOST, WifiDisplayServer.REMOTE_CONTROL_PORT);
            // Registered at once so the socket is closed after the test even if a later step
            // fails.
            open.add(this);
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] length = new byte[4];
                        in.readFully(length);
                        // The 4-byte little-endian prefix counts only the text after it, e.g.
                        // bytes 0x10,0,0,0 announce 16 bytes.
                        byte[] text = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                        in.readFully(text);
                        String message = new String(text, StandardCharsets.UTF_8);
                        // Messages from the receiver carry the JSONRPC:2: prefix, unlike the 6:
                        // prefix this client sends; it is cut off before parsing.
                        assertTrue(message, message.startsWith("JSONRPC:2:"));
                        JSONRPC2Message parsed = JSONRPC2Message.parse(message.substring("JSONRPC:2:".length()));
                        // A request goes into both collections, so call can skip it while answerOf
                        // still finds it.
                        if (parsed instanceof JSONRPC2Request) {
                            requests.add((JSONRPC2Request) parsed);
                        }
                        received.add(parsed);
                    }
                } catch (Exception e) {
                    closedByReceiver = true;
                }
            });
            reader.start();
        }

        void send(JSONRPC2Message message) throws IOException {
            // The length counts the UTF-8 bytes of the prefixed text, not characters, so non-ASCII
            // JSON still frames correctly.
            byte[] text = ("6:" + message.toJSONString()).getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).array());
            out.write(text);
            out.flush();
        }

        JSONRPC2Response call(String method, Map<String, Object> params) throws Exception {
            // A random id in 0..999999 pairs the answer with this request.
            Object id = (long) (Math.random() * 1e6);
            send(new JSONRPC2Request(method, params, id));
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                tick();
                JSONRPC2Message message = received.poll();
                // Polls without blocking for up to 10 s; any message that is not this response,
                // notifications included, is lost from received.
                if (message instanceof JSONRPC2Response && id.equals(((JSONRPC2Response) message).getID())) {
                    return (JSONRPC2Response) message;
                }
            }
            throw new AssertionError("no answer to " + method);
        }

        /** Describes the sender; from then on it is a session of the receiver. */
        ControlUnit describe() throws Exception {
            // os=android is the only description field set;
            // senderWithoutAnOsInItsDescriptionGetsItsAudioPlayed sends none and sees another
            // audio sample rate.
            Map<String, Object> txInfo = new HashMap<>();
            txInfo.put("os", "android");
            Map<String, Object> params = new HashMap<>();
            params.put("tx_info", txInfo);
            // Only a non-null result is required; the session may appear after the answer, hence
            // the wait below.
            assertNotNull(call("common.set_device_description", params).getResult());
            // The session key is the receiver's view of this connection: HOST plus this client's
            // local port as a string.
            String port = String.valueOf(socket.getLocalPort());
            ControlUnit[] found = new ControlUnit[1];
            await(() -> {
                List sessions = activity.rxService.controlUnit.findSessions(HOST, port);
                // findSessions gives null before the session exists; the first session found is
                // taken.
                found[0] = sessions == null ? null : (ControlUnit) sessions.get(0);
                return found[0] != null;
            });
            return found[0];
        }

        @Override
        public void close() throws IOException {
            // The reader's readFully then fails and its thread ends; the receiver sees the sender
            // leave.
            socket.close();
        }
    }

    /** The stream: 32-byte little-endian headers (sequence, length + 24, type, 1, 16, 0, 0, four values). */
    private class Stream implements AutoCloseable {
        final Socket socket;
        /**
         * Each reply flattened to 8 ints: [0] sequence, [1] length field, [2] type, [3..6] the
         * four header values, [7] the first little-endian int of the payload, or 0 when there is
         * none.
         */
        final BlockingQueue<int[]> replies = new LinkedBlockingQueue<>();
        /**
         * Last sequence number sent; it is pre-incremented, so the first packet carries 1.
         */
        int sequence;

        Stream() throws IOException {
            // Tests open this connection and wait for the session's eventSink before sending
            // media.
            socket = new Socket(HOST, 2425);
            open.add(this);
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] header = new byte[32];
                        in.readFully(header);
                        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                        int[] reply = new int[12];
                        for (int i = 0; i < 3; i++) {
                            reply[i] = b.getInt();
                        }
                        // The fourth field, the 1,16,0,0 bytes in a sent header, is read past and
                        // not kept.
                        b.getInt();
                        for (int i = 3; i < 7; i++) {
                            reply[i] = b.getInt();
                        }
                        // The length field counts the 24 header bytes after the first 8 plus the
                        // payload, so length 28 means 4 payload bytes read into [7]; length 24
                        // means no payload and [7] stays 0.
                        if (reply[1] > 24) {
                            byte[] value = new byte[reply[1] - 24];
                            in.readFully(value);
                            reply[7] = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
                        }
                        // The array is made 12 long, but only its first 8 ints are queued.
                        replies.add(Arrays.copyOf(reply, 8));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            reader.start();
        }

        void send(int type, int a, int b, int c, int d, byte[] extra, byte[] payload) throws IOException {
            ByteBuffer header = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
            // The length field is payload plus 24 and leaves out extra, so a 100-byte payload
            // gives 124; bytes 1,16,0,0 fill the fourth field, 0x1001 when read little-endian.
            header.putInt(++sequence).putInt(payload.length + 24).putInt(type).put(new byte[] {1, 16, 0, 0});
            header.putInt(a).putInt(b).putInt(c).putInt(d);
            OutputStream out = socket.getOutputStream();
            out.write(header.array());
            // extra goes between header and payload without being counted, so the receiver has to
            // know its size from the header values, as with format 10's 8-byte timestamp.
            out.write(extra);
            out.write(payload);
            out.flush();
        }

        void media(int format, int width, int height, byte[] payload) throws IOException {
            // Media packets are type 2 with values format, width, height and payload length; PCM
            // sends 0 for width and height.
            send(2, format, width, height, payload.length, new byte[0], payload);
        }

        void command(int command, byte[] payload) throws IOException {
            // Commands are type 8 with the command number first and the payload length third;
            // replies are type 8 too, e.g. command 16 is answered with first value 16, while 18 is
            // answered with 20.
            send(8, command, 0, payload.length, 0, new byte[0], payload);
        }

        /** The next reply whose type and first value are these (replies in between are skipped). */
        int[] expect(int type, int first) throws InterruptedException {
            // Non-matching replies are polled and dropped for good, so a later expect cannot see
            // them; the wait ends after 10 s.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                tick();
                int[] reply = replies.poll();
                // Matches the type at [2] and the first header value at [3].
                if (reply != null && reply[2] == type && reply[3] == first) {
                    return reply;
                }
            }
            throw new AssertionError("no reply " + type + "/" + first);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /**
     * A URL on this machine of a 16-bit stereo 44.1 kHz WAV of 30 s of which only the first second ever arrives, so
     * the player stays where the sender's commands put it.
     */
    private String serveStalledWav() throws IOException {
        // The declared data size is 30 s: 44100 frames × 4 bytes (2 channels × 16 bits) × 30 =
        // 5,292,000 bytes.
        int dataLength = 44100 * 4 * 30;
        // Only the 44-byte header and one second of data, 176,400 zero bytes, are built and sent.
        ByteBuffer wav = ByteBuffer.allocate(44 + 44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // A PCM WAV header: RIFF size 36 plus data, a 16-byte fmt chunk, format 1, 2 channels,
        // 44100 Hz, byte rate 176400, block align 4, 16 bits.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        byte[] start = wav.array();
        CountDownLatch closed = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        // A cached pool, since each GET handler blocks until cleanup; further requests would
        // otherwise wait behind it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            // Non-GET requests get headers only; -1 tells HttpServer there is no body.
            if (!exchange.getRequestMethod().equals("GET")) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // Content-Length announces the full 30 s, but the body stops after one second while
            // the handler holds the connection open, so the player never reaches the end.
            exchange.sendResponseHeaders(200, 44 + dataLength);
            exchange.getResponseBody().write(start);
            exchange.getResponseBody().flush();
            try {
                // Blocks until the cleanup hook counts down; an interrupt ends the wait early with
                // the flag restored.
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        open.add(() -> {
            // Counts down before stopping, so handlers blocked in await are released and close
            // their exchanges.
            closed.countDown();
            server.stop(0);
        });
        return "http://" + HOST + ":" + server.getAddress().getPort() + "/clip.wav";
    }

    private static byte[] h264Frame(int width, int height) {
        // A blank picture of the given size; only an encodable frame of that size is needed.
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        // Output room of width × height × 3 bytes, e.g. 9216 for 64×48.
        ByteBuffer out = ByteBuffer.allocate(width * height * 3);
        ByteBuffer frame = H264Encoder.createH264Encoder().encodeFrame(picture, out).getData();
        // Copies just the encoded bytes between position and limit, so
        // decoderTakesTheFramesOfANewSize can compare arrays exactly.
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        return bytes;
    }

    private static byte[] jpeg() {
        // 8×8, so a shown bitmap 8 pixels wide identifies this image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // ---- the jobs ----

    @Test
    public void discoveryAnswersWithTheServiceAndTheDisplayInfo() throws Exception {
        // The receiver's identity prefix, ending with the device name from DeviceUtils and a colon
        // before the command number.
        String name = "2:9487:yellowDuck:" + DeviceUtils.getDeviceName(app) + ":";
        // A command-1 request is answered with command 3, followed by the service and discovery
        // fields.
        String service = name + "3:service=1b9f:discovery=1";
        // The reply is signed with the MD5 of the service text and the (redacted) salt the code names.
        assertEquals(service + ":md5=" + md5(service + ":secret=SECRET_PLACEHOLDER"),
                new String(discover("2:1234:sender:phone:1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

        // Command 34 carries the sender's display info after a NUL; the reply carries the receiver's, little-endian.
        ByteBuffer request = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // 39 bytes in all: the 23-byte text with its NUL, int 1, the bytes 1,16,0,0, width 1920
        // and height 1080.
        request.put("2:1234:sender:phone:34\0".getBytes(StandardCharsets.UTF_8)).putInt(1).put(new byte[] {1, 16, 0, 0})
                .putInt(1920).putInt(1080);
        // copyOf trims to the position, so the unused 25 bytes of the 64-byte buffer are not sent.
        byte[] reply = discover(Arrays.copyOf(request.array(), request.position()));
        byte[] head = (name + "34\0").getBytes(StandardCharsets.UTF_8);
        assertEquals(new String(head, StandardCharsets.UTF_8), new String(reply, 0, head.length, StandardCharsets.UTF_8));
        // The reply repeats the command-34 prefix, then four little-endian ints are read right
        // after it.
        ByteBuffer info = ByteBuffer.wrap(reply, head.length, reply.length - head.length).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, info.getInt());
        // Only the low 16 bits are compared: bytes 1,16 read little-endian give 1 + 16×256 =
        // 0x1001.
        assertEquals(0x1001, info.getInt() & 0xffff);
        // The receiver reports 800×480, not the 1920×1080 the sender sent.
        assertEquals(800, info.getInt());
        assertEquals(480, info.getInt());
    }

    @Test
    public void closingTheAppFreesThePorts() throws Exception {
        // Pauses, stops and destroys the activity, then idles so the teardown queued by those
        // steps runs.
        controller.pause().stop().destroy();
        idle();
        for (int port : new int[] {2425, WifiDisplayServer.REMOTE_CONTROL_PORT}) {
            try (Socket socket = new Socket(HOST, port)) {
                // Reached only if the connect succeeds; a refused connect throws IOException,
                // caught as the expected case.
                throw new AssertionError("still listening on " + port);
            } catch (IOException expected) {
                // refused
            }
        }
        // Binding UDP 2425 throws if the discovery socket is still bound, which fails the test.
        new DatagramSocket(2425).close();
    }

    @Test
    public void senderStreamsVideoPicturesAndAudioToTheScreen() throws Exception {
        Remote remote = new Remote();
        ControlUnit unit = remote.describe();
        Map<String, Object> none = new HashMap<>();
        // request_stream is answered at once with result allow.
        assertEquals("allow", ((Map) remote.call("common.request_stream", none).getResult()).get("result"));

        // Connected before any media, so the notifications sent for the first frame reach it.
        AirControlClient controller = connectAirControl();
        Stream stream = new Stream();
        // The sender asks for position 1 of a one-split layout (event 1); the receiver answers it and shows the session.
        stream.send(6, 1, 1, 1, 0, new byte[0], new byte[0]);
        // answer[4] and answer[5] are the second and third header values, both 1 here.
        int[] answer = stream.expect(6, 1);
        assertEquals(1, answer[4]);
        assertEquals(1, answer[5]);
        ViewGroup container = (ViewGroup) activity.rxService.displayView;
        await(() -> container.findViewWithTag(unit.sessionId) != null
                && ((View) container.findViewWithTag(unit.sessionId)).getVisibility() == View.VISIBLE);
        // The session takes slot 0, position 1 of the layout.
        assertEquals(unit, activity.rxService.controlUnit.sessionManager.sessions.slots[0]);

        // Format 7 carries an H.264 frame in these tests, here 64×48.
        byte[] frame = h264Frame(64, 48);
        stream.media(7, 64, 48, frame);
        await(() -> !decoderInput.isEmpty());
        WifiDisplayPlayer player = unit.videoPlayer;
        assertEquals(64, player.videoWidth);
        // The decoder's picture is in the session's display layout.
        await(() -> player.videoDecoder.textureView.getParent() == player.frameLayout
                && player.frameLayout.getParent() == unit.displayLayout);
        // The session's protocol and picture size are announced to the remote-control clients.
        String params = "\"params\":{\"sessionId\":\"" + unit.sessionId + "\",";
        // The two notifications are compared as a set, so their order is not checked.
        Set<String> notes = new HashSet<>(Arrays.asList(controller.next(), controller.next()));
        assertEquals(new HashSet<>(Arrays.asList(
                "{\"method\":\"Protocol\",\"jsonrpc\":\"2.0\"," + params + "\"protocol\":\"ezdisplay\"}}",
                "{\"method\":\"Resolution\",\"jsonrpc\":\"2.0\"," + params + "\"width\":64,\"height\":48}}")), notes);
        // Closed here, since the client from connectAirControl is not registered in open.
        controller.closeBlocking();

        // Format 1 carries a JPEG; the drawable's width of 8 shows this image, not a video frame.
        stream.media(1, 8, 8, jpeg());
        await(() -> player.imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) player.imageView.getDrawable()).getBitmap().getWidth());

        // 1920 bytes all set to 7, so the written data is matched by length and first byte apart
        // from any other audio writes.
        byte[] pcm = new byte[1920];
        Arrays.fill(pcm, (byte) 7);
        stream.media(5, 0, 0, pcm);
        await(() -> audioWritten.stream().anyMatch(data -> data.length == pcm.length && data[0] == 7));
        // A sender describing itself with os android plays at 44100 Hz; a sender without an os
        // gets 48000.
        assertEquals(44100, player.audioPlayer.sampleRate);

        // The sender leaves: its session leaves the screen, and the slot shows its standby view.
        remote.close();
        await(() -> container.findViewWithTag(unit.sessionId) == null
                && !activity.rxService.controlUnit.sessions.contains(unit));
        assertNotNull(container.findViewWithTag("viewcontrol.standby.tag"));
    }

    @Test
    public void streamMetricsReachTheStatsSocket() throws Exception {
        BlockingQueue<String> metrics = new LinkedBlockingQueue<>();
        // A WebSocket client on the stats port stored in setUp; every text message is queued and
        // the other callbacks do nothing.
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
        // Fails the test if the stats server does not accept within 10 s.
        assertTrue(stats.connectBlocking(10, java.util.concurrent.TimeUnit.SECONDS));
        // Registered so the socket closes after the test.
        open.add(stats::closeBlocking);
        ControlUnit unit = new Remote().describe();
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);
        // The per-second rates are reported once a second has passed since the first frame.
        byte[] frame = h264Frame(64, 48);
        // 12 frames 150 ms apart span about 1.8 s, past the one second after the first frame that
        // the rates need.
        for (int i = 0; i < 12; i++) {
            stream.media(7, 64, 48, frame);
            Thread.sleep(150);
        }
        // quote escapes the session id as a JSON string, so the prefix matches the server's text
        // exactly.
        String received = "{\"session\":" + org.json.JSONObject.quote(unit.sessionId) + ",\"track\":\"video\",\"metric\":\"ReceivingFps\"";
        await(() -> metrics.stream().anyMatch(m -> m.startsWith(received)));
    }

    @Test
    public void senderPlaysAUrlAndControlsIt() throws Exception {
        Remote remote = new Remote();
        ControlUnit unit = remote.describe();
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);

        // 18 starts a URL session: its view joins the session's layout, and its position is reported every second.
        stream.command(18, new byte[0]);
        // The reply to 18 comes with first value 20 and 3 as its second value.
        assertEquals(3, stream.expect(8, 20)[4]);
        await(() -> unit.player != null && unit.player.getDisplayView().getParent() == unit.displayLayout);
        // 20 plays the URL (an audio file shows the visualizer).
        String url = serveStalledWav();
        // The URL goes as the raw UTF-8 payload; its length is the header's third value.
        stream.command(20, url.getBytes(StandardCharsets.UTF_8));
        assertEquals(3, stream.expect(8, 21)[4]);
        assertNotNull(unit.player.loadingView);
        // Waits until the player implementation exists and its current item is this URL.
        await(() -> unit.player.videoPlayerImp != null && url.equals(playerUri(unit)));
        // Position reports are replies with first value 9; their third value is 4.
        int[] position = stream.expect(8, 9);
        assertEquals(4, position[5]);

        // 11 pauses: after its reply, playWhenReady goes false; 12 sets it true again.
        stream.command(11, new byte[0]);
        stream.expect(8, 11);
        await(() -> !playWhenReady(unit));
        stream.command(12, new byte[0]);
        stream.expect(8, 12);
        await(() -> playWhenReady(unit));
        // 10 seeks to a second given as a little-endian int.
        stream.command(10, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(7).array());
        // The seek reply's third value is 4, as in the position reports.
        assertEquals(4, stream.expect(8, 10)[5]);
        // The position reports follow the player: value 7 (seconds) once the seek is in.
        while (stream.expect(8, 9)[7] != 7) {
            // Each expect waits up to 10 s for the next report, so reports still showing the old
            // position are passed over.
            tick();
        }
        // Read before 16 raises the volume, so 17 can be checked to bring it back within 0.001.
        float volume = unit.player.getVolume();
        stream.command(16, new byte[0]);
        stream.expect(8, 16);
        assertTrue(unit.player.getVolume() > volume);
        stream.command(17, new byte[0]);
        stream.expect(8, 17);
        assertEquals(volume, unit.player.getVolume(), 0.001f);

        // 19 ends the URL session and its position reports.
        Thread reporter = unit.receiverThread;
        stream.command(19, new byte[0]);
        // The reporter thread was read before command 19, so the wait checks that very thread
        // ends, whatever the field holds afterward.
        await(() -> unit.player == null && !reporter.isAlive());
    }

    @Test
    public void remoteControlChannelAnswersTheCommonMethods() throws Exception {
        Remote remote = new Remote();
        ControlUnit unit = remote.describe();
        // Its stream asks for its place on the screen, and shows.
        new Stream().send(6, 1, 1, 1, 0, new byte[0], new byte[0]);
        awaitStreamShown();
        Map<String, Object> none = new HashMap<>();
        // get_device_description answers with an empty object, not the description set by
        // describe.
        assertEquals(new HashMap<>(), remote.call("common.get_device_description", none).getResult());
        assertEquals("1b9f", ((Map) remote.call("common.get_service", none).getResult()).get("service"));
        // The receiver decides (it allows); a full-screen request also lays the session out full screen.
        assertEquals("allow", ((Map) remote.call("common.request_stream", none).getResult()).get("result"));
        assertEquals("allow", ((Map) remote.call("common.request_stream_fullscreen", none).getResult()).get("result"));
        await(() -> ((ViewGroup) activity.rxService.displayView).findViewWithTag(unit.sessionId) != null);
        // cancel_request_stream also answers with an empty object.
        assertEquals(new HashMap<>(), remote.call("common.cancel_request_stream", none).getResult());
        // -32601 is the JSON-RPC method-not-found error code.
        assertEquals(-32601, remote.call("common.no_such_method", none).getError().getCode());

        // Heartbeats keep the session; the watchdog drops it once they stop for more than 8 s.
        long before = unit.connection.lastHeartbeatTime;
        // The 5 ms sleep makes the next heartbeat's millisecond timestamp strictly larger than
        // before, so the wait below can see it.
        Thread.sleep(5);
        remote.send(new JSONRPC2Notification("heartbeat", none));
        await(() -> unit.connection.lastHeartbeatTime > before);
        // Run once on the test thread, directly; with a fresh heartbeat the session stays.
        new HeartbeatWatchdog(unit.connection).run();
        assertTrue(activity.rxService.controlUnit.sessions.contains(unit));
        // 8001 ms in the past is just over the 8 s limit, so this run drops the session.
        unit.connection.lastHeartbeatTime = System.currentTimeMillis() - 8001;
        new HeartbeatWatchdog(unit.connection).run();
        // The receiver closes the connection, which the reader sees as an exception and records in
        // closedByReceiver.
        await(() -> remote.closedByReceiver && !activity.rxService.controlUnit.sessions.contains(unit));
        // The app stays up on its home page, and the receiver takes the next sender.
        awaitHomePage();
        // A new sender can still be described after the drop.
        new Remote().describe();
    }

    @Test
    public void hostAnswersAnotherSendersRequest() throws Exception {
        // Both senders connect from HOST, so they share one address and differ only by local port.
        Remote host = new Remote();
        ControlUnit hostUnit = host.describe();
        Remote other = new Remote();
        other.describe();
        Map<String, Object> answer = new HashMap<>();
        answer.put("ip_address", HOST);
        // Each sender at that address gets the answer; "fullscreen" goes out as "allow", after every session was released.
        answer.put("result", "deny");
        // The host's own call answers with an empty object; the answer itself reaches the other
        // sender as a request from the receiver.
        assertEquals(new HashMap<>(), host.call("common.answer_request_stream", answer).getResult());
        assertEquals("deny", answerOf(other, "common.answer_request_stream"));
        answer.put("result", "fullscreen");
        host.call("common.answer_request_stream", answer);
        // A fullscreen answer arrives at the other sender as allow.
        assertEquals("allow", answerOf(other, "common.answer_request_stream"));
        // The full-screen answer goes to the first session at that address only: here the host itself.
        answer.put("result", "wait");
        host.call("common.answer_request_stream_fullscreen", answer);
        assertEquals("wait", answerOf(host, "common.answer_request_stream_fullscreen"));
        // disconnect_all releases every session's playback.
        Stream stream = new Stream();
        await(() -> hostUnit.videoPlayer != null);
        host.call("common.disconnect_all", new HashMap<>());
        // Checked right after the call returns, with no wait, so the release is done before the
        // answer.
        assertNull(hostUnit.videoPlayer);
    }

    @Test
    public void streamHeadersStayInStep() throws Exception {
        // A sender with no remote-control session gets the default position (1 of 1) and nothing else.
        Stream lone = new Stream();
        // Third value 2 here, unlike 1 in the other tests; the answer's third value is still 1.
        lone.send(6, 1, 1, 2, 0, new byte[0], new byte[0]);
        int[] answer = lone.expect(6, 1);
        assertEquals(1, answer[5]);
        // Closed before the Remote connects, so the later Stream is the only stream open at this
        // address.
        lone.close();

        Remote remote = new Remote();
        ControlUnit unit = remote.describe();
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);
        // A skipped unit (9) with its payload, a type-4 header, then a frame of format 10 with its 8-byte timestamp.
        stream.send(9, 0, 0, 0, 0, new byte[0], new byte[100]);
        stream.send(4, 0, 0, 0, 0, new byte[0], new byte[0]);
        byte[] frame = h264Frame(64, 48);
        byte[] timestamp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(123456L).array();
        // Header values are format 10, 64, 48 and the frame length; the 8 timestamp bytes sit
        // before the frame and are not in the length field.
        stream.send(2, 10, 64, 48, frame.length, timestamp, frame);
        // The command after them is read as one.
        stream.command(16, new byte[0]);
        stream.expect(8, 16);
        await(() -> !decoderInput.isEmpty());
        // The player took the 48-pixel height of the format-10 frame.
        assertEquals(48, unit.videoPlayer.videoHeight);
    }

    @Test
    public void unknownStreamPacketIsSkippedWithItsPayload() throws Exception {
        ControlUnit unit = new Remote().describe();
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);
        // A packet of a type the receiver does not handle (5), with a payload: the command after it is read as one.
        stream.send(5, 0, 0, 0, 0, new byte[0], new byte[100]);
        stream.command(16, new byte[0]);
        stream.expect(8, 16);
    }

    @Test
    public void decoderTakesTheFramesOfANewSize() throws Exception {
        ControlUnit unit = new Remote().describe();
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);
        // The first frame starts the decoder at 64×48.
        stream.media(7, 64, 48, h264Frame(64, 48));
        await(() -> !decoderInput.isEmpty());
        // The sender changes its frame size within the session: the decoder, restarted at the new size, takes its frames.
        byte[] frame = h264Frame(96, 64);
        stream.media(7, 96, 64, frame);
        // Matches the exact bytes of the 96×64 frame, so the wait holds only once the decoder
        // takes a frame of the new size.
        await(() -> decoderInput.stream().anyMatch(input -> Arrays.equals(input, frame)));
        // The player now reports the new width of 96.
        assertEquals(96, unit.videoPlayer.videoWidth);
    }

    @Test
    public void senderWithoutAnOsInItsDescriptionGetsItsAudioPlayed() throws Exception {
        Remote remote = new Remote();
        Map<String, Object> params = new HashMap<>();
        // tx_info is empty, with no os field, so describe is not used here.
        params.put("tx_info", new HashMap<>());
        assertNotNull(remote.call("common.set_device_description", params).getResult());
        String port = String.valueOf(remote.socket.getLocalPort());
        // Waits for a session keyed by HOST and this client's local port, as describe does.
        await(() -> !activity.rxService.controlUnit.findSessions(HOST, port).isEmpty());
        ControlUnit unit = (ControlUnit) activity.rxService.controlUnit.findSessions(HOST, port).get(0);
        Stream stream = new Stream();
        await(() -> unit.eventSink != null);
        byte[] pcm = new byte[1920];
        Arrays.fill(pcm, (byte) 7);
        stream.media(5, 0, 0, pcm);
        await(() -> audioWritten.stream().anyMatch(data -> data.length == pcm.length && data[0] == 7));
        // Without an os the audio plays at 48000 Hz, not the 44100 of an android sender.
        assertEquals(48000, unit.videoPlayer.audioPlayer.sampleRate);
    }

    /** The "result" of the next request of this method that the receiver sends to the sender. */
    private static Object answerOf(Remote remote, String method) throws InterruptedException {
        // Waits up to 10 s for a request of this method in the requests list filled by the reader.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            tick();
            // Iterating a CopyOnWriteArrayList walks a snapshot, so removing the match inside the
            // loop is allowed; once removed, a second answerOf for the same method needs a new
            // request.
            for (JSONRPC2Request request : remote.requests) {
                if (request.getMethod().equals(method)) {
                    remote.requests.remove(request);
                    // The named result parameter, e.g. deny or allow.
                    return request.getNamedParams().get("result");
                }
            }
        }
        throw new AssertionError("no " + method);
    }

    private static String playerUri(ControlUnit unit) {
        // Null while the ExoPlayer has no current item; otherwise the item's URI, compared with
        // the served URL.
        com.google.android.exoplayer2.MediaItem item = ((app.video.session.ExoVideoSession) unit.player.videoPlayerImp).player.getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    private static boolean playWhenReady(ControlUnit unit) {
        // True once play is requested, even while the stalled stream keeps it buffering.
        return ((app.video.session.ExoVideoSession) unit.player.videoPlayerImp).player.getPlayWhenReady();
    }
}
