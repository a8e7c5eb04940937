/*
 * Stand-in for the AirPlay receiver's native engine (a JNI library with the AirPlay protocol and its encryption, which
 * isn't here): a Robolectric shadow of the natives of the JNI bridge e.e.e.e.e.e_2 (robolectric.properties instruments
 * that package and names this shadow). Like the native library, it calls the bridge's private static callbacks by
 * name, from what a client on this machine sends it, unencrypted (the wire format is in the README):
 * - HTTP on port 7000: /server-info, the reverse (PTTH) channels a sender opens for events and slideshows,
 *   pictures (/photo), AirPlay video (/play, /rate, /scrub, /playback-info, /volume, /stop) and the AirTunes
 *   controls (/audio/volume, /audio/metadata, /audio/progress);
 * - TCP 7100: the screen (mirroring) stream, H.264 codec data and frames;
 * - TCP 6000: AirTunes audio, raw PCM.
 * It announces itself over Bonjour (mDNS, "_airplay._tcp", on loopback alone) as the native library does, with its
 * name, port 7000 and its device id, model and version in the TXT record.
 * The control API: e(name, deviceId, model, version) starts the engine, e() stops it (ending its sessions and saying
 * goodbye over Bonjour), e(long) ends a session, e(long, int, boolean) takes a video player's state (0 playing,
 * 1 paused, 2 loading, 3 stopped).
 */
package standins;

import android.util.Log;

import com.dd.plist.NSDictionary;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import e.e.e.e.e.e_2;
import fi.iki.elonen.NanoHTTPD;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = e_2.class, isInAndroidSdk = false)
public class AirPlayEngine {
    public static final int HTTP_PORT = 7000;
    public static final int MIRROR_PORT = 7100;
    public static final int AUDIO_PORT = 6000;
    private static final String TAG = "AirPlayEngine";

    private static final AtomicLong nextSessionId = new AtomicLong(1);
    private static Http http;
    private static ServerSocket mirrorServer;
    private static ServerSocket audioServer;
    /** The Bonjour announcement, made and taken back one after another, away from the engine's start and stop. */
    private static JmDNS bonjour;
    private static final ExecutorService bonjourWork = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "AirPlay Bonjour");
        thread.setDaemon(true);
        return thread;
    });
    /** Posts the events of the senders' event channels, one at a time in the order they came. */
    private static final ExecutorService eventWork = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "AirPlay event");
        thread.setDaemon(true);
        return thread;
    });
    /** Video sessions: the sender's address and X-Apple-Session-ID to the session id. */
    private static final Map<String, Long> videoSessions = new ConcurrentHashMap<>();
    /** The last state a video session's player reported (e(long, int, boolean)). */
    private static final Map<Long, Integer> playerStates = new ConcurrentHashMap<>();
    /** The open stream connections (screen and audio) by session id. */
    private static final Map<Long, Socket> streams = new ConcurrentHashMap<>();
    /** The threads that serve them, which report each session's end. */
    private static final Map<Long, Thread> streamThreads = new ConcurrentHashMap<>();
    /** What the engine was started as: name, device id, model and version (for /server-info). */
    private static String[] identity;
    /** The senders' reverse event channels, by sender (address and X-Apple-Session-ID). */
    private static final Map<String, Reverse> eventChannels = new ConcurrentHashMap<>();
    /** The open reverse channels, closed when the engine stops. */
    private static final java.util.Set<Reverse> reverseChannels = ConcurrentHashMap.newKeySet();
    /** The pictures senders cached, as files, by asset key. */
    private static final Map<String, java.io.File> photos = new ConcurrentHashMap<>();
    /** The latest audio session of each sender address, which the AirTunes controls address. */
    private static final Map<String, Long> audioSessions = new ConcurrentHashMap<>();

    /** Starts the engine: the receiver named name. Answers 0, or -1 when a port can't be had. */
    @Implementation
    protected static synchronized int e(byte[] name, String deviceId, String model, String version) {
        if (http != null) {
            return 0;
        }
        identity = new String[] {new String(name, StandardCharsets.UTF_8), deviceId, model, version};
        try {
            http = new Http();
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            mirrorServer = listen(MIRROR_PORT, "AirPlay mirror", AirPlayEngine::mirror);
            audioServer = listen(AUDIO_PORT, "AirTunes audio", AirPlayEngine::audio);
            Map<String, String> txt = new HashMap<>();
            txt.put("deviceid", deviceId);
            txt.put("model", model);
            txt.put("srcvers", version);
            bonjourWork.execute(() -> {
                try {
                    bonjour = JmDNS.create(InetAddress.getLoopbackAddress(), "airplay-engine");
                    bonjour.registerService(ServiceInfo.create("_airplay._tcp.local.",
                            new String(name, StandardCharsets.UTF_8), HTTP_PORT, 0, 0, txt));
                } catch (IOException ex) {
                    Log.e(TAG, "Bonjour", ex);
                }
            });
        } catch (IOException ex) {
            Log.e(TAG, "start", ex);
            e();
            return -1;
        }
        System.out.println("== AirPlay engine stand-in: " + new String(name, StandardCharsets.UTF_8) + " (" + deviceId
                + ", " + model + ", " + version + ") on ports " + HTTP_PORT + ", " + MIRROR_PORT + ", " + AUDIO_PORT);
        return 0;
    }

    /** Stops the engine: closes its ports and ends every session. */
    @Implementation
    protected static synchronized int e() {
        if (http != null) {
            http.stop();
            http = null;
        }
        close(mirrorServer);
        close(audioServer);
        bonjourWork.execute(() -> {
            close(bonjour);
            bonjour = null;
        });
        mirrorServer = null;
        audioServer = null;
        for (Reverse channel : reverseChannels) {
            channel.hangUp();
        }
        for (Long id : videoSessions.values()) {
            endVideo(id);
        }
        for (Socket stream : streams.values()) {
            close(stream);
        }
        // Their sessions have ended once their threads have reported it.
        for (Thread thread : streamThreads.values()) {
            try {
                thread.join(3000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    /** Ends session id, whatever its kind. */
    @Implementation
    protected static int e(long sessionId) {
        Socket stream = streams.get(sessionId);
        if (stream != null) {
            close(stream);
        } else {
            endVideo(sessionId);
        }
        return 0;
    }

    /** A video session's player state; a stopped player (ended, stopped or failed) ends the session. */
    @Implementation
    protected static int e(long sessionId, int state, boolean ok) {
        playerStates.put(sessionId, state);
        if (state == 3) {
            new Thread(() -> endVideo(sessionId), "AirPlay video end").start();
        } else {
            String sender = videoSender(sessionId);
            if (sender != null) {
                postVideoState(sender, state);
            }
        }
        return 0;
    }

    /** The sender (its address and X-Apple-Session-ID) of video session sessionId, or null. */
    private static String videoSender(long sessionId) {
        return videoSessions.entrySet().stream().filter(entry -> entry.getValue() == sessionId)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** Tells sender, on its event channel, its video player's state. */
    private static void postVideoState(String sender, int state) {
        Reverse channel = eventChannels.get(sender);
        if (channel != null) {
            NSDictionary event = new NSDictionary();
            event.put("category", "video");
            event.put("state", new String[] {"playing", "paused", "loading", "stopped"}[state]);
            eventWork.execute(() -> channel.post("/event", event));
        }
    }

    /** Ends a video session, whoever stopped it (its player, the sender or the app): its sender hears it stopped. */
    private static void endVideo(long sessionId) {
        String sender = videoSender(sessionId);
        if (sender != null && videoSessions.remove(sender, sessionId)) {
            postVideoState(sender, 3);
            callback("i", new Class<?>[] {long.class}, sessionId);
            playerStates.remove(sessionId);
        }
    }

    /** Calls the bridge's callback name(types) as the native library does, and answers its result. */
    static Object callback(String name, Class<?>[] types, Object... args) {
        try {
            Method method = e_2.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (InvocationTargetException ex) {
            Log.e(TAG, "callback " + name, ex.getCause());
            return null;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private interface Connection {
        void serve(Socket socket, long sessionId, String ip) throws IOException;
    }

    private static ServerSocket listen(int port, String name, Connection connection) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    long id = nextSessionId.getAndIncrement();
                    streams.put(id, socket);
                    Thread thread = new Thread(() -> {
                        try (Socket s = socket) {
                            connection.serve(s, id, s.getInetAddress().getHostAddress());
                        } catch (IOException ex) {
                            Log.d(TAG, name + " " + id + ": " + ex);
                        } finally {
                            streams.remove(id);
                            streamThreads.remove(id);
                        }
                    }, name + " " + id);
                    streamThreads.put(id, thread);
                    thread.start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, name + " server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /**
     * The screen stream: a line naming the sender's model, then packets, each a 16-byte little-endian header (payload
     * size int32, type int16: 0 frame, 1 codec data, 2 heartbeat; int16 unused; timestamp int64 in microseconds) and
     * the payload. The session ends when the sender closes.
     */
    private static void mirror(Socket socket, long id, String ip) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String model = readLine(in);
        callback("j", new Class<?>[] {long.class, String.class, String.class}, id, model, ip);
        try {
            byte[] header = new byte[16];
            while (readFully(in, header)) {
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                byte[] payload = new byte[h.getInt(0)];
                in.readFully(payload);
                int type = h.getShort(4);
                long timestamp = h.getLong(8);
                if (type == 1) {
                    callback("j", new Class<?>[] {long.class, byte[].class, long.class, int.class}, id, payload, timestamp, 0);
                } else if (type == 0) {
                    callback("j", new Class<?>[] {long.class, byte[].class, long.class}, id, payload, timestamp);
                }
            }
        } finally {
            callback("k", new Class<?>[] {long.class}, id);
        }
    }

    /**
     * AirTunes audio: sample rate and channel count (big-endian int32 each), then 16-bit little-endian PCM until the
     * sender closes; it is handed on in chunks of 352 frames, an AirTunes packet's, each with its position on the
     * engine's clock.
     */
    private static void audio(Socket socket, long id, String ip) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int sampleRate = in.readInt();
        int channels = in.readInt();
        audioSessions.put(ip, id);
        callback("i", new Class<?>[] {long.class, String.class}, id, ip);
        callback("r", new Class<?>[] {long.class, int.class, int.class}, id, sampleRate, channels);
        try {
            int frameBytes = 2 * channels;
            byte[] chunk = new byte[352 * frameBytes];
            long received = 0;
            // Positions are on the engine's clock: the stream's first sample plays at the time it came in.
            long startUs = System.nanoTime() / 1000;
            for (int n; (n = in.readNBytes(chunk, 0, chunk.length)) > 0; ) {
                // position: the chunk's first sample, in microseconds
                long positionUs = startUs + received / frameBytes * 1000000 / sampleRate;
                callback("r", new Class<?>[] {long.class, byte[].class, long.class, long.class}, id,
                        Arrays.copyOf(chunk, n), received, positionUs);
                received += n;
            }
        } finally {
            audioSessions.remove(ip, id);
            callback("s", new Class<?>[] {long.class}, id);
            callback("j", new Class<?>[] {long.class}, id);
        }
    }

    /** AirTunes volume in dB (-30 to 0; -144 mutes) as the 0 to 1 the callbacks take. */
    static float linearVolume(float decibels) {
        return decibels <= -30f ? 0f : Math.min(1f, (decibels + 30f) / 30f);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new EOFException();
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8).trim();
    }

    /** Reads all of buffer; answers false at the end of the stream before its first byte. */
    private static boolean readFully(DataInputStream in, byte[] buffer) throws IOException {
        int first = in.read();
        if (first < 0) {
            return false;
        }
        buffer[0] = (byte) first;
        in.readFully(buffer, 1, buffer.length - 1);
        return true;
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The HTTP server: AirPlay video and the AirTunes controls. */
    private static final class Http extends NanoHTTPD {
        Http() {
            super(HTTP_PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response;
            try {
                response = answer(session);
            } catch (IOException | RuntimeException ex) {
                response = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(ex));
            }
            System.out.println("== AirPlay engine stand-in: " + session.getMethod() + " " + session.getUri()
                    + (session.getParameters().isEmpty() ? "" : "?" + session.getQueryParameterString())
                    + " -> " + response.getStatus().getRequestStatus());
            return response;
        }

        private Response answer(IHTTPSession session) throws IOException {
            String ip = session.getRemoteIpAddress();
            String path = session.getUri();
            Map<String, String> body = path.startsWith("/audio/") || path.equals("/play") ? parameters(session) : null;
            if (path.startsWith("/audio/")) {
                Long id = audioSessions.get(ip);
                if (id == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no audio session");
                }
                audioControl(path, id, body);
                return ok("");
            }
            String key = ip + " " + session.getHeaders().getOrDefault("x-apple-session-id", "");
            switch (path) {
                case "/server-info": {
                    NSDictionary info = new NSDictionary();
                    info.put("name", identity[0]);
                    info.put("deviceid", identity[1]);
                    info.put("model", identity[2]);
                    info.put("srcvers", identity[3]);
                    info.put("features", 0x7);
                    return plist(info);
                }
                case "/reverse":
                    return new Reverse(session, key);
                case "/photo":
                    return photo(session, key);
                default:
                    break;
            }
            if (path.equals("/play")) {
                long id = videoSession(key, ip);
                String location = body.get("Content-Location");
                float start = Float.parseFloat(body.getOrDefault("Start-Position", "0"));
                callback("l", new Class<?>[] {long.class, String.class, float.class, String.class, String.class},
                        id, location, start, "HTTP/1.1", "");
                return ok("");
            }
            Long id = videoSessions.get(key);
            if (id == null && !session.getHeaders().containsKey("x-apple-session-id")) {
                // a request without a session id is for the sender address's video session
                id = videoSessions.entrySet().stream().filter(entry -> entry.getKey().startsWith(ip + " "))
                        .map(Map.Entry::getValue).findFirst().orElse(null);
            }
            if (id == null) {
                return path.equals("/playback-info") ? plist(new NSDictionary())
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no video session");
            }
            Map<String, String> query = new HashMap<>();
            session.getParameters().forEach((name, values) -> query.put(name, values.get(0)));
            switch (path) {
                case "/rate":
                    callback("m", new Class<?>[] {long.class, float.class}, id, Float.parseFloat(query.get("value")));
                    return ok("");
                case "/scrub":
                    if (session.getMethod() == Method.POST) {
                        callback("p", new Class<?>[] {long.class, float.class}, id, Float.parseFloat(query.get("position")));
                        return ok("");
                    }
                    return ok("duration: " + duration(id) + "\nposition: " + position(id) + "\n");
                case "/playback-info": {
                    NSDictionary info = new NSDictionary();
                    info.put("duration", duration(id));
                    info.put("position", position(id));
                    Integer state = playerStates.get(id);
                    info.put("rate", state != null && state == 0 ? 1.0 : 0.0);
                    info.put("readyToPlay", state != null && state != 2);
                    return plist(info);
                }
                case "/volume":
                    callback("l", new Class<?>[] {long.class, float.class}, id, Float.parseFloat(query.get("volume")));
                    return ok("");
                case "/stop":
                    callback("n", new Class<?>[] {long.class}, id);
                    endVideo(id);
                    return ok("");
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
            }
        }

        /** The sender's video session, started (the bridge's e(id, ip)) on its first picture or video. */
        private static long videoSession(String key, String ip) {
            Long id = videoSessions.get(key);
            if (id == null) {
                id = nextSessionId.getAndIncrement();
                videoSessions.put(key, id);
                callback("e", new Class<?>[] {long.class, String.class}, id, ip);
            }
            return id;
        }

        /**
         * PUT /photo: a JPEG, shown at once, or with X-Apple-AssetAction cacheOnly kept under its X-Apple-AssetKey;
         * displayCached (no body) shows a kept one (412 when there is none). A picture belongs to the sender's video
         * session; showing it calls the bridge's l(session, file, transition).
         */
        private static Response photo(IHTTPSession session, String key) throws IOException {
            Map<String, String> headers = session.getHeaders();
            String action = headers.getOrDefault("x-apple-assetaction", "");
            String assetKey = headers.getOrDefault("x-apple-assetkey", "");
            java.io.File file;
            if (action.equals("displayCached")) {
                file = photos.get(assetKey);
                if (file == null) {
                    return newFixedLengthResponse(Response.Status.PRECONDITION_FAILED, "text/plain", "not cached");
                }
            } else {
                byte[] jpeg = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                new DataInputStream(session.getInputStream()).readFully(jpeg);
                file = java.io.File.createTempFile("airplay-photo", ".jpg");
                file.deleteOnExit();
                java.nio.file.Files.write(file.toPath(), jpeg);
                if (action.equals("cacheOnly")) {
                    java.io.File old = photos.put(assetKey, file);
                    if (old != null) {
                        old.delete();
                    }
                    return ok("");
                }
            }
            long id = videoSession(key, session.getRemoteIpAddress());
            callback("l", new Class<?>[] {long.class, String.class, String.class}, id, file.getPath(),
                    headers.getOrDefault("x-apple-transition", "None"));
            return ok("");
        }

        private static void audioControl(String path, long id, Map<String, String> body) {
            switch (path) {
                case "/audio/volume":
                    callback("r", new Class<?>[] {long.class, float.class}, id,
                            linearVolume(Float.parseFloat(body.get("volume"))));
                    break;
                case "/audio/progress": {
                    String[] p = body.get("progress").split("/");
                    callback("r", new Class<?>[] {long.class, long.class, long.class, long.class}, id,
                            Long.parseLong(p[0]), Long.parseLong(p[1]), Long.parseLong(p[2]));
                    break;
                }
                case "/audio/metadata":
                    if (body.containsKey("title")) {
                        callback("q", new Class<?>[] {long.class, String.class}, id, body.get("title"));
                    }
                    if (body.containsKey("artist")) {
                        callback("r", new Class<?>[] {long.class, String.class}, id, body.get("artist"));
                    }
                    if (body.containsKey("album")) {
                        callback("p", new Class<?>[] {long.class, String.class}, id, body.get("album"));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown control " + path);
            }
        }

        private static float duration(long id) {
            return (Float) callback("o", new Class<?>[] {long.class}, id);
        }

        private static float position(long id) {
            return (Float) callback("p", new Class<?>[] {long.class}, id);
        }

        /** A text/parameters body: one "name: value" a line. */
        private static Map<String, String> parameters(IHTTPSession session) throws IOException {
            int length = Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"));
            byte[] bytes = new byte[length];
            new DataInputStream(session.getInputStream()).readFully(bytes);
            Map<String, String> parameters = new HashMap<>();
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    parameters.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            return parameters;
        }

        private static Response ok(String text) {
            return newFixedLengthResponse(Response.Status.OK, "text/parameters", text);
        }

        private static Response plist(NSDictionary dictionary) {
            return newFixedLengthResponse(Response.Status.OK, "text/x-apple-plist+xml", dictionary.toXMLPropertyList());
        }
    }

    /**
     * POST /reverse (Upgrade: PTTH/1.0): the sender's connection turns around after the 101 answer, and the engine
     * sends it requests; those of X-Apple-Purpose "event" carry the video's state (POST /event, a property list of
     * category and state). The channel stays open until either side closes it or the engine stops.
     */
    private static final class Reverse extends NanoHTTPD.Response {
        private final InputStream in;
        private final String sender;
        private final String purpose;
        private volatile OutputStream out;
        /** Held while a request goes out and its answer comes back, apart from the channel's own monitor. */
        private final Object exchange = new Object();

        Reverse(NanoHTTPD.IHTTPSession session, String sender) {
            super(NanoHTTPD.Response.Status.SWITCH_PROTOCOL, null, null, 0);
            this.in = session.getInputStream();
            this.sender = sender;
            this.purpose = session.getHeaders().getOrDefault("x-apple-purpose", "");
        }

        @Override
        protected void send(OutputStream out) {
            try {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n"
                        + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                synchronized (this) {
                    this.out = out;
                    reverseChannels.add(this);
                    if (purpose.equals("event")) {
                        eventChannels.put(sender, this);
                    }
                    while (this.out != null) {
                        wait();
                    }
                }
            } catch (IOException | InterruptedException ex) {
                Log.d(TAG, "reverse " + purpose + ": " + ex);
            } finally {
                reverseChannels.remove(this);
                eventChannels.remove(sender, this);
            }
        }

        /** Sends the sender a POST of body to path and reads its answer. */
        void post(String path, NSDictionary body) {
            byte[] bytes = body.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
            synchronized (exchange) {
                exchange(path, bytes);
            }
        }

        private void exchange(String path, byte[] bytes) {
            OutputStream out = this.out;
            if (out == null) {
                return;
            }
            try {
                out.write(("POST " + path + " HTTP/1.1\r\nContent-Type: text/x-apple-plist+xml\r\nContent-Length: "
                        + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
                int length = 0;
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                in.skipNBytes(length);
            } catch (IOException ex) {
                Log.d(TAG, "reverse " + purpose + ": " + ex);
                hangUp();
            }
        }

        synchronized void hangUp() {
            out = null;
            notifyAll();
        }
    }
}
