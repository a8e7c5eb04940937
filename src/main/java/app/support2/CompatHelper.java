/*
 * Bundles many unrelated library callbacks into one class: a local HTTP handler that answers CORS
 * preflights or proxies a HEAD request to report a redirect target, ExoPlayer retry-delay rules
 * and empty chunk and seek stubs, dynamite module version selection, Firebase component tracing,
 * font matching, okio hex and UTF-8 helpers, and profile-installer logging. The final field mode
 * is fixed by a constructor and picks the branch in onRequest and construct; the other instance
 * methods ignore it. The static helpers keep no state. On the proxy path, onRequest calls
 * sendHeadRequest, which uses copyHeaders to fill the response headers, and onRequest then reads
 * Location back out of them.
 */
package app.support2;

import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import okio.ByteString;

import android.content.Context;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;
import com.google.gson.internal.ObjectConstructor;
import androidx.profileinstaller.ProfileInstaller;
import app.stats.StatsListener;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.tracing.FirebaseTrace;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import kotlin.text.Charsets;

import fi.iki.elonen.NanoHTTPD;

import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import com.google.android.exoplayer2.ParserException;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.upstream.DataSpec;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.Multimap;

// ExoPlayer's OggSeeker and MediaCodecListCompat, Crashlytics' FileLogStore and the dynamite
// IVersions (package-private or obfuscated in the served libraries) and the init() hook are
// plain methods here.
public final class CompatHelper implements ProfileInstaller.DiagnosticsCallback, DynamiteModule.VersionPolicy, MediaChunkIterator, SuccessContinuation, StatsListener, HttpServerRequestCallback, ObjectConstructor, NanoHTTPD.ServerSocketFactory, Provider {
    public static CompatHelper instance;
    // selects which of the shared implementations below is used
    public final int mode;

    public CompatHelper(int mode) {
        this.mode = mode;
    }

    /**
     * The no-argument form uses mode 10, which matches no case, so onRequest takes its
     * POST/OPTIONS preflight branch and construct builds an ArrayList.
     */
    public CompatHelper() {
        mode = 10;
        new ConcurrentHashMap<>();
    }

    /**
     * Issues a HEAD request to url and, only for a 3xx status, copies every response header into
     * the server response so the caller can read Location from it; other statuses leave the
     * response headers untouched.
     */
    public static void sendHeadRequest(String url, String properties, String redirect, AsyncHttpServerResponse response) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // new Boolean(String) is true only for "true" in any letter case, so any other
            // non-null text, such as "false" or "no", turns redirect following off; a null
            // redirect keeps the default of following.
            boolean followRedirects = redirect != null ? new Boolean(redirect) : true;
            // With redirects left on, HttpURLConnection follows them itself and the final status
            // is seldom 3xx, so the header copy below mostly happens when the caller passed a
            // non-true redirect value.
            if(!followRedirects)
                connection.setInstanceFollowRedirects(followRedirects);
            connection.setRequestMethod("HEAD");
            // Asks for the uncompressed representation, so the headers describe the resource as
            // stored rather than a gzip-encoded variant.
            connection.addRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(25000);
            // properties is a JSON object of extra request headers, for example {"Referer":"x"}; a
            // malformed string is only logged and the request still goes out without any of them.
            if(properties != null) {
                try {
                    JSONObject jsonObject = new JSONObject(properties);
                    Iterator<String> keys = jsonObject.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        connection.setRequestProperty(key, jsonObject.getString(key));
                    }
                }
                catch(JSONException e) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("cannot decode json string: ");
                    stringBuilder.append(properties);
                    stringBuilder.append(" with exception: ");
                    stringBuilder.append(e.getMessage());
                    Log.e("HttpHeadCallback", stringBuilder.toString());
                }
            }
            int responseCode = connection.getResponseCode();
            Map<String, List<String>> rawHeaders = connection.getHeaderFields();
            Log.d("HttpHeadCallback", "status: " + responseCode);
            if(300 <= responseCode && responseCode < 400)
                response.getHeaders().addAll((Map) copyHeaders(rawHeaders));
        } catch(IOException ioException) {
            Log.e("HttpHeadCallback", "HEAD request failed", ioException);
            // Failures surface as unchecked exceptions so the caller's catch can turn them into an
            // error status; the finally block still disconnects first.
            throw new RuntimeException(ioException);
        } catch(Exception exception) {
            Log.e("HttpHeadCallback", "HEAD request failed", exception);
            throw new RuntimeException(exception);
        } finally {
            if(connection != null)
                connection.disconnect();
        }
    }

    /**
     * Skips the null key because HttpURLConnection reports the status line under a null header
     * name, which cannot be added as a header.
     */
    public static HashMap<String, List> copyHeaders(java.util.Map rawHeaders) {
        HashMap<String, List> hashMap = new HashMap<>();
        if(rawHeaders != null) {
            for(String name : (Set<String>) rawHeaders.keySet()) {
                if(name != null)
                    hashMap.put(name, (List) rawHeaders.get(name));
            }
        }
        return hashMap;
    }

    /**
     * Gives a growing delay of one second per earlier failure, capped at five seconds: errorCount
     * 1 gives 0 ms, 3 gives 2000 ms, 7 gives min(6000, 5000) = 5000 ms. Parse, missing-file,
     * cleartext-blocked and unexpected loader errors instead get the unset value.
     */
    public static long retryDelay(LoadErrorHandlingPolicy.LoadErrorInfo info) {
        IOException error = info.exception;
        // -9223372036854775807L means no retry delay is set
        return (error instanceof ParserException) || (error instanceof FileNotFoundException) || (error instanceof HttpDataSource.CleartextNotPermittedException) || (error instanceof Loader.UnexpectedLoaderException) ? -9223372036854775807L : Math.min((info.errorCount - 1) * 1000, 5000);
    }

    /**
     * Only HTTP status failures get a delay: 403, 404, 410, 416, 500 and 503 each map to 60000 ms;
     * a 401, or any non-HTTP error, gets the unset value.
     */
    public static long httpRetryDelay(LoadErrorHandlingPolicy.LoadErrorInfo info) {
        IOException error = info.exception;
        if(!(error instanceof HttpDataSource.InvalidResponseCodeException))
            return -9223372036854775807L;
        HttpDataSource.InvalidResponseCodeException statusError = (HttpDataSource.InvalidResponseCodeException) error;
        if(statusError.responseCode == 403 || statusError.responseCode == 404 || statusError.responseCode == 410 || statusError.responseCode == 416 || statusError.responseCode == 500 || statusError.responseCode == 503)
            return 60000;
        return -9223372036854775807L;
    }

    /**
     * Reads the whole raw resource as text in 512-char chunks using the reader's default charset;
     * on any IOException it logs and returns an empty string instead of throwing.
     */
    public static String readRawResource(Context context, int resId) {
        String output;
        try (InputStream inputStream = context.getResources().openRawResource(resId);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[512];
            while(true) {
                int read = reader.read(buffer, 0, 512);
                // read returns -1 only at end of stream, so a zero-length read keeps looping
                // rather than stopping early.
                if(read == -1)
                    break;
                writer.write(buffer, 0, read);
            }
            output = writer.toString();
        } catch (IOException e) {
            Log.e("JavaScriptHelper", "Failed to get script with exception: " + e.getMessage());
            output = "";
        }
        return output;
    }

    @Override
    public ServerSocket create() throws IOException {
        return new ServerSocket();
    }

    @Override
    public void onRequest(AsyncHttpServerRequest session, AsyncHttpServerResponse response) {
        Headers responseHeaders;

        // Mode 13 answers a CORS preflight for GET/POST/PUT/OPTIONS/HEAD, mode 14 proxies a HEAD
        // request, and every other mode answers a preflight allowing only POST and OPTIONS.
        switch (mode) {
            case 13:
                responseHeaders = response.getHeaders();
                responseHeaders.add("Access-Control-Allow-Origin", "*");
                responseHeaders.add("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS, HEAD");
                responseHeaders.add("Access-Control-Allow-Headers", "X-Requested-With, accept, content-type");
                response.end();
                break;
            case 14:
                try {
                    response.getHeaders().add("Access-Control-Allow-Origin", "*");
                    // Exposing Location lets browser script read the header that carries the
                    // redirect target.
                    response.getHeaders().add("Access-Control-Expose-Headers", "Location");
                    Multimap query = session.getQuery();
                    sendHeadRequest(query.getString("url"), query.getString("am_properties"), query.getString("am_redirect"), response);
                    // The multimap lookup key is lower-cased, so Location is found regardless of
                    // the case the upstream server used.
                    if(response.getHeaders().getMultiMap().getString("Location".toLowerCase()) != null) {
                        // A found redirect is answered with 200, and the target is smuggled inside
                        // Content-Type: upstream type "text/html" with Location "/next" becomes
                        // text/html;am_headers:{"Location":"/next"}.
                        response.code(200);
                        StringBuilder sb = new StringBuilder();
                        sb.append(response.getHeaders().getMultiMap().getString("content-type".toLowerCase()));
                        sb.append(";am_headers:");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Location", response.getHeaders().getMultiMap().getString("Location".toLowerCase()));
                        sb.append(jsonObject.toString());
                        response.getHeaders().set("Content-Type", sb.toString());
                        response.end();
                    } else {
                        // No Location means the upstream did not redirect, or redirects were
                        // followed, and that is reported as 400.
                        response.code(400);
                        response.end();
                    }
                } catch(Exception e) {
                    Log.e("HttpHeadCallback", "Exception: " + e);
                    response.code(402);
                    response.end();
                }
                break;
            default:
                responseHeaders = response.getHeaders();
                responseHeaders.add("Access-Control-Allow-Origin", "*");
                responseHeaders.add("Access-Control-Allow-Methods", "POST, OPTIONS");
                responseHeaders.add("Access-Control-Allow-Headers", "X-Requested-With, accept, content-type");
                response.end();
                break;
        }
    }

    public int getLocalVersion(Context context, String moduleId) {
        return DynamiteModule.getLocalVersion(context, moduleId);
    }

    // The served remote query with a fallback flag is internal; the public one has no flag.
    public int getRemoteVersion(Context context, String moduleId, boolean fallback) {
        return DynamiteModule.getRemoteVersion(context, moduleId);
    }

    public int selectProfileVersion(int version) {
        // Version 7 maps to 6; every other input, including 6 itself, maps to 3.
        return version == 7 ? 6 : 3;
    }

    @Override
    public Task then(Object value) {
        // Ignores its input and completes immediately with TRUE.
        return Tasks.forResult(Boolean.TRUE);
    }

    /**
     * Returns a new list in the registrar's order; unnamed components pass through unchanged, and
     * each named one gets a wrapped factory.
     */
    public List rebuildComponents(ComponentRegistrar componentRegistrar) {
        List components = componentRegistrar.getComponents();
        ArrayList list = new ArrayList();
        for (Component component : (List<Component>) components) {
            String name = component.getName();
            if (name != null) {
                // The copy is needed because component is reassigned below and so cannot be
                // captured by the lambda.
                Component traced = component;
                // Creation of the component runs inside a trace section named after it.
                ComponentFactory factory = container -> {
                    FirebaseTrace.pushTrace(name);
                    try {
                        return traced.getFactory().create(container);
                    } finally {
                        FirebaseTrace.popTrace();
                    }
                };
                component = component.withFactory(factory);
            }
            list.add(component);
        }
        return list;
    }

    public long getLength(ExtractorInput input) {
        return -1L;
    }

    @Override
    public void onValue(int value) {
    }

    public void onSeekTo(long position) {
    }

    /**
     * Together with isEnded returning true, next returning false makes this an iterator with no
     * chunks, so the three chunk getters throw as the iterator contract expects before any
     * successful next.
     */
    @Override
    public boolean next() {
        return false;
    }

    @Override
    public long getChunkStartTimeUs() {
        throw new NoSuchElementException();
    }

    public SeekMap createSeekMap() {
        // Reports the stream as unseekable with the unset duration value.
        return new SeekMap.Unseekable(-9223372036854775807L);
    }

    public void init() {
    }

    public String getText() {
        return null;
    }

    public static int styleDistance(FontStyle style, FontStyle other) {
        // Costs one point per 100 units of weight gap, truncated, plus 2 for a slant mismatch:
        // bold upright against normal italic gives |700-400|/100 + 2 = 5, while weights 650 and
        // 700 cost 0.
        return Math.abs(style.getWeight() - other.getWeight()) / 100 + (style.getSlant() == other.getSlant() ? 0 : 2);
    }

    /**
     * Bit 1 of styleFlags asks for bold and bit 2 for italic. Needs a family with at least one
     * font, since font 0 seeds the search; with equal distances the earliest font wins because
     * only a strictly smaller distance replaces it.
     */
    public static Font findBestFont(FontFamily fontFamily, int styleFlags) {
        FontStyle target = new FontStyle((styleFlags & 1) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, (styleFlags & 2) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        int index = 1;
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(target, font.getStyle());
        while(index < fontFamily.getSize()) {
            Font candidate = fontFamily.getFont(index);
            int distance = styleDistance(target, candidate.getStyle());
            if(distance < bestDistance) {
                font = candidate;
                bestDistance = distance;
            }
            index++;
        }
        return font;
    }

    /**
     * Each pair of characters forms one byte, high nibble first: "1f" gives 1*16 + 15 = 31.
     * Odd-length input is rejected before any byte is built.
     */
    public static ByteString decodeHex(String hex) {
        if(hex.length() % 2 != 0)
            throw new IllegalArgumentException("Unexpected hex string: " + hex);
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for(int index = 0; index < length; index++) {
            int charIndex = index * 2;
            bytes[index] = (byte) ((Character.digit(hex.charAt(charIndex), 16) << 4) + Character.digit(hex.charAt(charIndex + 1), 16));
        }
        return new ByteString(bytes);
    }

    public static ByteString encodeUtf8(String text) {
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        ByteString result = new ByteString(bytes);
        // Stores the source text alongside the bytes, so the ByteString already holds its string
        // form.
        result.setUtf8$okio(text);
        return result;
    }

    public boolean requiresFeature(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    public boolean supportsFeature(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // True only for the secure-playback feature with video/avc; every other feature and type
        // pair reports unsupported.
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleId, DynamiteModule.VersionPolicy.IVersions source) throws DynamiteModule.LoadingException {
        int remote;
        DynamiteModule.VersionPolicy.SelectionResult selection = new DynamiteModule.VersionPolicy.SelectionResult();
        int localVersion = source.zza(context, moduleId);
        selection.localVersion = localVersion;
        // The third argument to zzb is false when zza found a nonzero local version and true when
        // it found none.
        if(localVersion != 0) {
            remote = source.zzb(context, moduleId, false);
        } else {
            remote = source.zzb(context, moduleId, true);
        }
        selection.remoteVersion = remote;
        // neither version is available
        if(selection.localVersion == 0 && remote == 0) {
            selection.selection = 0;
            return selection;
        }
        if(selection.localVersion >= remote) {
            selection.selection = -1;
        } else {
            selection.selection = 1;
        }
        return selection;
    }

    @Override
    public Object construct() {
        // Mode 19 yields a TreeMap, 20 a TreeSet, and any other mode an ArrayList, each new and
        // empty on every call.
        switch (mode) {
            case 19:
                return new TreeMap();
            case 20:
                return new TreeSet();
            default:
                return new ArrayList();
        }
    }

    @Override
    public long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public void onDiagnostic(long time, String message) {
    }

    @Override
    public void onResultReceived(int resultCode, Object diagnostic) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 log as errors with diagnostic as the throwable, so for them diagnostic
        // must be a Throwable or null, or the cast fails.
        if(resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) diagnostic);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }

    public MediaCodecInfo getCodecInfo(int codecIndex) {
        return MediaCodecList.getCodecInfoAt(codecIndex);
    }

    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return true;
    }

    @Override
    public DataSpec getDataSpec() {
        throw new NoSuchElementException();
    }

    @Override
    public void reset() {
    }

    @Override
    public Object get() {
        // Supplies the same fixed event-store name on every call.
        return "com.google.android.datatransport.events";
    }
}
