/*
 * Stand-in for the lounge server of the YouTube-style cast (it relays a phone's commands to a screen), run on this
 * machine for runs and tests; the app reaches it through the setting YouTubeCastReceiver.KEY_LOUNGE_SERVER.
 * - POST /pairing/generate_screen_id: a new screen id;
 * - POST /pairing/get_lounge_token_batch (screen_ids): {"screens": [{screenId, loungeToken, expiration, ...}]};
 * - POST /pairing/get_pairing_code (screen_id): a new 12-digit code for the screen;
 *   POST /pairing/register_pairing_code (screen_id, pairing_code): the code a remote brought (over DIAL);
 *   POST /pairing/get_screen (pairing_code): what a remote gets for either code, {"screen": {screenId, loungeToken}};
 * - /bc/bind?device=LOUNGE_SCREEN|REMOTE_CONTROL&loungeIdToken=...: a bind session of the screen or of a remote.
 *   A POST without SID opens it (answer: the chunk [[0,["c",SID,"",8]],[1,["S",gsessionid]]]; a remote's opening
 *   tells the screen "remoteConnected"); a POST with SID carries requests (count, ofs, reqN__sc=name,
 *   reqN_key=value), each relayed to the other side's bind sessions of the same screen (its ofs is kept and printed,
 *   and the answer waits answerMillis);
 *   a GET with SID and RID=rpc is the long poll that streams what was relayed to this session, as chunks (a line with
 *   the length, then a JSON array of [index, [name, args]]), and ends after pollSeconds.
 * It prints each request, its answer's status and each relayed request.
 */
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public final class LoungeServer extends NanoHTTPD {
    /** How long a poll stays open when nothing ends it before. */
    public volatile int pollSeconds = 20;
    /** How long a session's requests are held before their answer (a slow lounge; none by default). */
    public volatile int answerMillis;
    /** Every bind session (both sides), by SID. */
    public final Map<String, Bind> binds = new ConcurrentHashMap<>();
    /** The screens' lounge tokens by screen id, and the screen ids by pairing code. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> pairingCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public static final class Bind {
        public final String sid = UUID.randomUUID().toString();
        public final String device;
        public final String screenId;
        /** What the other side sent to this session, as [name, args]; and what this session sent. */
        public final BlockingQueue<JSONArray> outbox = new LinkedBlockingQueue<>();
        public final List<JSONArray> sent = new CopyOnWriteArrayList<>();
        /** The ofs of each request this session sent, in the order received; its requests in hand, and the most at once. */
        public final List<Integer> ofs = new CopyOnWriteArrayList<>();
        public final AtomicInteger inHand = new AtomicInteger();
        public final AtomicInteger mostInHand = new AtomicInteger();
        public final AtomicInteger index = new AtomicInteger();
        public final AtomicInteger polls = new AtomicInteger();

        Bind(String device, String screenId) {
            this.device = device;
            this.screenId = screenId;
        }
    }

    public LoungeServer(int port) {
        super("127.0.0.1", port);
    }

    /** Starts the server on this machine and returns its base URL. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response;
        try {
            response = answer(session);
        } catch (IOException | ResponseException | JSONException | RuntimeException e) {
            response = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
        }
        System.out.println("== Lounge stand-in: " + session.getMethod() + " " + session.getUri() + " "
                + session.getParms().getOrDefault("device", "") + " -> " + response.getStatus().getRequestStatus());
        return response;
    }

    private Response answer(IHTTPSession session) throws IOException, ResponseException, JSONException {
        if (session.getMethod() == Method.POST) {
            session.parseBody(new java.util.HashMap<>());
        }
        Map<String, String> p = session.getParms();
        switch (session.getUri()) {
            case "/pairing/generate_screen_id":
                return text(Response.Status.OK, UUID.randomUUID().toString().replace("-", ""));
            case "/pairing/get_lounge_token_batch": {
                JSONArray screens = new JSONArray();
                for (String screenId : p.getOrDefault("screen_ids", "").split(",")) {
                    String token = tokens.computeIfAbsent(screenId, id -> "AGdO" + UUID.randomUUID().toString().replace("-", ""));
                    screens.put(new JSONObject().put("screenId", screenId).put("loungeToken", token)
                            .put("expiration", System.currentTimeMillis() + 1209600000L)
                            .put("loungeTokenLifespanMs", 1209600000L).put("refreshIntervalInMillis", 1123200000L));
                }
                return json(new JSONObject().put("screens", screens));
            }
            case "/pairing/get_pairing_code": {
                String code = String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000));
                pairingCodes.put(code, knownScreen(p.get("screen_id")));
                return text(Response.Status.OK, code);
            }
            case "/pairing/register_pairing_code":
                pairingCodes.put(p.get("pairing_code"), knownScreen(p.get("screen_id")));
                return text(Response.Status.OK, "OK");
            case "/pairing/get_screen": {
                String screenId = pairingCodes.get(p.getOrDefault("pairing_code", ""));
                if (screenId == null) {
                    return text(Response.Status.NOT_FOUND, "unknown pairing code");
                }
                return json(new JSONObject().put("screen",
                        new JSONObject().put("screenId", screenId).put("loungeToken", tokens.get(screenId))));
            }
            case "/bc/bind":
                return bind(session, p);
            default:
                return text(Response.Status.NOT_FOUND, "not found");
        }
    }

    private String knownScreen(String screenId) {
        if (screenId == null || !tokens.containsKey(screenId)) {
            throw new IllegalArgumentException("unknown screen " + screenId);
        }
        return screenId;
    }

    private Response bind(IHTTPSession session, Map<String, String> p) throws JSONException {
        String sid = p.get("SID");
        if (sid == null) {
            String screenId = null;
            for (Map.Entry<String, String> entry : tokens.entrySet()) {
                if (entry.getValue().equals(p.get("loungeIdToken"))) {
                    screenId = entry.getKey();
                }
            }
            if (screenId == null || session.getMethod() != Method.POST) {
                return text(Response.Status.UNAUTHORIZED, "unknown lounge token");
            }
            Bind bind = new Bind(p.getOrDefault("device", ""), screenId);
            binds.put(bind.sid, bind);
            String gsessionid = UUID.randomUUID().toString().replace("-", "");
            if (!bind.device.equals("LOUNGE_SCREEN")) {
                relay(bind, new JSONArray().put("remoteConnected").put(new JSONObject().put("id", p.getOrDefault("id", bind.sid))
                        .put("name", p.getOrDefault("name", "")).put("device", bind.device)), null);
            }
            return text(Response.Status.OK, chunk(new JSONArray()
                    .put(new JSONArray().put(bind.index.getAndIncrement()).put(new JSONArray().put("c").put(bind.sid).put("").put(8)))
                    .put(new JSONArray().put(bind.index.getAndIncrement()).put(new JSONArray().put("S").put(gsessionid)))));
        }
        Bind bind = binds.get(sid);
        if (bind == null) {
            return text(Response.Status.BAD_REQUEST, "Unknown SID");
        }
        if (session.getMethod() == Method.GET) {
            bind.polls.incrementAndGet();
            return newChunkedResponse(Response.Status.OK, "text/plain", new Poll(bind, pollSeconds));
        }
        int count = Integer.parseInt(p.getOrDefault("count", "0"));
        if (count > 0) {
            bind.ofs.add(Integer.parseInt(p.getOrDefault("ofs", "0")));
            bind.mostInHand.accumulateAndGet(bind.inHand.incrementAndGet(), Math::max);
        }
        for (int i = 0; i < count; i++) {
            String prefix = "req" + i + "_";
            JSONObject args = new JSONObject();
            for (Map.Entry<String, String> entry : p.entrySet()) {
                if (entry.getKey().startsWith(prefix) && !entry.getKey().equals(prefix + "_sc")) {
                    args.put(entry.getKey().substring(prefix.length()), entry.getValue());
                }
            }
            relay(bind, new JSONArray().put(p.get(prefix + "_sc")).put(args), p.get("ofs"));
        }
        if (count > 0) {
            try {
                Thread.sleep(answerMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            bind.inHand.decrementAndGet();
        }
        return text(Response.Status.OK, "[\"" + p.getOrDefault("ofs", "0") + "\"]");
    }

    /** Hands a request of one side to the other side's sessions of the same screen. */
    private void relay(Bind from, JSONArray request, String ofs) {
        from.sent.add(request);
        System.out.println("== Lounge stand-in: " + from.device + (ofs == null ? "" : " ofs " + ofs) + " -> " + request);
        boolean toScreen = !from.device.equals("LOUNGE_SCREEN");
        for (Bind to : binds.values()) {
            if (to.screenId.equals(from.screenId) && to.device.equals("LOUNGE_SCREEN") == toScreen) {
                to.outbox.add(request);
            }
        }
    }

    /** Nothing is compressed: a compressed poll would hold its chunks back until it ends. */
    @Override
    protected boolean useGzipWhenAccepted(Response response) {
        return false;
    }

    private static String chunk(JSONArray entries) {
        String body = entries.toString() + "\n";
        return body.length() + "\n" + body;
    }

    /** The body of a long poll: each request relayed to the session becomes a chunk, until the time is up. */
    private static final class Poll extends InputStream {
        private final Bind bind;
        private final long end;
        private byte[] buffer = new byte[0];
        private int position;

        Poll(Bind bind, int seconds) {
            this.bind = bind;
            this.end = System.currentTimeMillis() + seconds * 1000L;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            while (position >= buffer.length) {
                long left = end - System.currentTimeMillis();
                JSONArray request;
                try {
                    request = left <= 0 ? null : bind.outbox.poll(left, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    request = null;
                }
                if (request == null) {
                    return -1;
                }
                JSONArray entries = new JSONArray();
                for (; request != null; request = bind.outbox.poll()) {
                    entries.put(new JSONArray().put(bind.index.getAndIncrement()).put(request));
                }
                buffer = chunk(entries).getBytes(StandardCharsets.UTF_8);
                position = 0;
            }
            int n = Math.min(len, buffer.length - position);
            System.arraycopy(buffer, position, b, off, n);
            position += n;
            return n;
        }
    }

    private static Response text(Response.Status status, String body) {
        return newFixedLengthResponse(status, "text/plain", body);
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }
}
