/*
 * Stand-in for the vendor's remote services, run on this machine for runs and tests; the app reaches it through the
 * setting app.support.ServerSetting. It answers the paths the app calls:
 * - /view/updatejs.php, the extractor-script update: the script set in the field script, else (nothing published
 *   here) 404;
 * - /api/device_home/vendorvalidation, the device authorization (a licence server): it always refuses;
 * - /shortlink, the short-link API the QR pairing dialog signs its request for (k, e, c = MD5 hex of
 *   "mirrorhub", the API secret and e, tab-separated; data = the pairing content, URL-safe base64): a request whose
 *   signature doesn't match the placeholder credentials the app carries gets 403; otherwise the reply is
 *   {"data": code}, the code computed from the content (shortCode);
 * - /cloud/sdk/api, the cloud that the vendor's analytics uploads batches of records to (key, e, c = SHA-1 hex of the
 *   access key, e, the path and the package name, tab-separated; the body a JSON array of records): a request whose
 *   signature doesn't match the placeholder credentials the app carries (vendor_id, vendor_key) gets 403; else the batch is kept in uploads and
 *   each record is answered {"status": true}. With cloudDown set it answers 503.
 */
package standins;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class VendorServer extends NanoHTTPD {
    /** The extractor script the update serves (null: none is published). */
    public volatile String script;

    /** The batches of analytics records the cloud received, in order; cloudDown makes the cloud fail. */
    public final List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile boolean cloudDown;

    public VendorServer() {
        super("127.0.0.1", 0);
    }

    /** Starts the server on a free port of this machine and returns its base URL. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Answers a request and prints it with its answer's status, so a run shows what the app asked. */
    @Override
    public Response serve(IHTTPSession session) {
        Response response = answer(session);
        System.out.println("== Vendor stand-in: " + session.getMethod() + " " + session.getUri() + " -> "
                + response.getStatus().getRequestStatus());
        return response;
    }

    private Response answer(IHTTPSession session) {
        switch (session.getUri()) {
            case "/api/device_home/vendorvalidation":
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"authorized\":false}");
            case "/shortlink":
                return shortLink(session.getParameters());
            case "/cloud/sdk/api":
                return cloudUpload(session);
            case "/view/updatejs.php":
                if (script != null) {
                    return newFixedLengthResponse(Response.Status.OK, "application/javascript", script);
                }
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    private static Response shortLink(Map<String, List<String>> params) {
        String e = first(params, "e");
        String data = first(params, "data");
        if (!"YOUR_API_KEY".equals(first(params, "k")) || e == null || data == null
                || !md5("mirrorhub\tYOUR_API_SECRET\t" + e).equals(first(params, "c"))) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"error\":\"bad signature\"}");
        }
        String content;
        try {
            content = new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"error\":\"bad data\"}");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"data\":\"" + shortCode(content) + "\"}");
    }

    private Response cloudUpload(IHTTPSession session) {
        Map<String, String> body = new java.util.HashMap<>();
        org.json.JSONArray records;
        try {
            session.parseBody(body);
            records = new org.json.JSONArray(body.get("postData"));
        } catch (Exception ex) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"error\":\"json format\"}");
        }
        Map<String, List<String>> params = session.getParameters();
        String e = first(params, "e");
        if (cloudDown) {
            return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/plain", "down");
        }
        if (!"YOUR_API_KEY".equals(first(params, "key")) || e == null
                || !sha1("YOUR_API_SECRET\t" + e + "\t/cloud/sdk/api\tcom.teltetix.mirrorbros").equals(first(params, "c"))) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"error\":\"bad signature\"}");
        }
        uploads.add(records.toString());
        System.out.println("== Vendor stand-in: cloud upload of " + records.length() + " records: " + records);
        StringBuilder answer = new StringBuilder("[");
        for (int i = 0; i < records.length(); i++) {
            answer.append(i == 0 ? "" : ",").append("{\"status\":true}");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.append("]").toString());
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The short code for a pairing content: six base-36 characters of its MD5. */
    public static String shortCode(String content) {
        String code = new BigInteger(1, md5Bytes(content)).toString(36).toUpperCase(Locale.ROOT);
        return code.substring(0, 6);
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String md5(String text) {
        return String.format("%032x", new BigInteger(1, md5Bytes(text)));
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
