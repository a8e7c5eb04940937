package app.support2;

import B6.RequestHandler;

import D3.StreamSeeker;

import G3.ChunkIterator;

import L7.ByteSequence;

import android.content.Context;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;
import com.google.gson.internal.ObjectConstructor;

import fi.iki.elonen.o_2;

import h4.FatalIoException;
import h4.HttpStatusException;
import h4.UnrecoverableIoException;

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

import o3.ParseFailureException;

import org.json.JSONException;
import org.json.JSONObject;

import v3.PositionMap;
import v3.UnseekablePositionMap;

import y6.HeaderList;
import y6.HeaderMultimap;

public final class CompatHelper implements D1.InstallResultListener, StreamSeeker, E4.VersionSource, E4.VersionPolicy, ChunkIterator, V4.ResultContinuation, H5.DiagnosticSink, B2.ValueListener, S3.Initializable, RequestHandler, Y2.CodecList, ObjectConstructor, o_2, Provider {
    public static CompatHelper instance;
    // selects which of the shared implementations below is used
    public final int mode;

    public CompatHelper(int mode) {
        this.mode = mode;
    }

    public CompatHelper() {
        mode = 10;
        new ConcurrentHashMap<>();
    }

    public static void sendHeadRequest(String url, String properties, String redirect, B6.ServerResponse response) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            boolean followRedirects = redirect != null ? new Boolean(redirect) : true;
            if(!followRedirects)
                connection.setInstanceFollowRedirects(followRedirects);
            connection.setRequestMethod("HEAD");
            connection.addRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(25000);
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
                response.headers.addAll(copyHeaders(rawHeaders));
        } catch(IOException ioException) {
            Log.e("HttpHeadCallback", ioException.getStackTrace().toString());
        } catch(Exception exception) {
            Log.e("HttpHeadCallback", exception.getStackTrace().toString());
        } finally {
            if(connection != null)
                connection.disconnect();
        }
    }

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

    public static long retryDelay(A3.RetryInfo info) {
        IOException error = (IOException) info.data;
        // -9223372036854775807L means no retry delay is set
        return (error instanceof ParseFailureException) || (error instanceof FileNotFoundException) || (error instanceof UnrecoverableIoException) || (error instanceof FatalIoException) ? -9223372036854775807L : Math.min((info.count - 1) * 1000, 5000);
    }

    public static long httpRetryDelay(A3.RetryInfo info) {
        IOException error = (IOException) info.data;
        if(!(error instanceof HttpStatusException))
            return -9223372036854775807L;
        HttpStatusException statusError = (HttpStatusException) error;
        if(statusError.responseCode == 403 || statusError.responseCode == 404 || statusError.responseCode == 410 || statusError.responseCode == 416 || statusError.responseCode == 500 || statusError.responseCode == 503)
            return 60000;
        return -9223372036854775807L;
    }

    public static String readRawResource(Context context, int resId) {
        String output;
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            InputStreamReader reader = new InputStreamReader(inputStream);
            StringWriter writer = new StringWriter();
            char[] buffer = new char[512];
            while(true) {
                int read = reader.read(buffer, 0, 512);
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
    public ServerSocket g() throws IOException {
        return new ServerSocket();
    }

    @Override
    public void handle(B6.ServerRequest session, B6.ServerResponse response) {
        HeaderList responseHeaders;

        switch (mode) {
            case 13:
                responseHeaders = response.headers;
                responseHeaders.add("Access-Control-Allow-Origin", "*");
                responseHeaders.add("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS, HEAD");
                responseHeaders.add("Access-Control-Allow-Headers", "X-Requested-With, accept, content-type");
                response.end();
                break;
            case 14:
                try {
                    response.headers.add("Access-Control-Allow-Origin", "*");
                    response.headers.add("Access-Control-Expose-Headers", "Location");
                    y6.QueryParameters query = session.getQuery();
                    sendHeadRequest(query.get("url"), query.get("am_properties"), query.get("am_redirect"), response);
                    if(((HeaderMultimap) response.headers.values).getFirst("Location".toLowerCase()) != null) {
                        response.code = 200;
                        StringBuilder sb = new StringBuilder();
                        sb.append(((HeaderMultimap) response.headers.values).getFirst("content-type".toLowerCase()));
                        sb.append(";am_headers:");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Location", ((HeaderMultimap) response.headers.values).getFirst("Location".toLowerCase()));
                        sb.append(jsonObject.toString());
                        response.headers.set("Content-Type", sb.toString());
                        response.end();
                    } else {
                        response.code = 400;
                        response.end();
                    }
                } catch(Exception e) {
                    Log.e("HttpHeadCallback", "Exception: " + e);
                    response.code = 402;
                    response.end();
                }
                break;
            default:
                responseHeaders = response.headers;
                responseHeaders.add("Access-Control-Allow-Origin", "*");
                responseHeaders.add("Access-Control-Allow-Methods", "POST, OPTIONS");
                responseHeaders.add("Access-Control-Allow-Headers", "X-Requested-With, accept, content-type");
                response.end();
                break;
        }
    }

    @Override
    public int getLocalVersion(Context context, String moduleId) {
        return E4.ModuleVersions.queryLocal(context, moduleId);
    }

    @Override
    public int getRemoteVersion(Context context, String moduleId, boolean fallback) {
        return E4.ModuleVersions.queryRemote(context, moduleId, fallback);
    }

    public int selectProfileVersion(int version) {
        return version == 7 ? 6 : 3;
    }

    @Override
    public V4.PendingResult completeWith(Object value) {
        return u5.PendingResults.completed(Boolean.TRUE);
    }

    public List rebuildComponents(ComponentRegistrar componentRegistrar) {
        List components = componentRegistrar.getComponents();
        ArrayList list = new ArrayList();
        for (A5.ComponentSpec component : (List<A5.ComponentSpec>) components) {
            String name = component.name;
            if (name != null) {
                A5.ComponentFactoryWrapper factory = new A5.ComponentFactoryWrapper(name, component, 12);
                component = new A5.ComponentSpec(name, component.providedTypes, component.dependencies, component.instantiation, component.kind, factory, component.events);
            }
            list.add(component);
        }
        return list;
    }

    @Override
    public long getLength(v3.InputSource input) {
        return -1L;
    }

    @Override
    public void onValue(int value) {
    }

    @Override
    public void onSeekTo(long position) {
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public long getLastRunId() {
        throw new NoSuchElementException();
    }

    @Override
    public PositionMap createSeekMap() {
        return new UnseekablePositionMap(-9223372036854775807L);
    }

    @Override
    public void init() {
    }

    @Override
    public String getText() {
        return null;
    }

    public static int styleDistance(FontStyle style, FontStyle other) {
        return Math.abs(style.getWeight() - other.getWeight()) / 100 + (style.getSlant() == other.getSlant() ? 0 : 2);
    }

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

    public static ByteSequence decodeHex(String hex) {
        if(hex.length() % 2 != 0)
            throw new IllegalArgumentException("Unexpected hex string: " + hex);
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for(int index = 0; index < length; index++) {
            int charIndex = index * 2;
            bytes[index] = (byte) ((M7.HexDigits.decodeHexDigit(hex.charAt(charIndex)) << 4) + M7.HexDigits.decodeHexDigit(hex.charAt(charIndex + 1)));
        }
        return new ByteSequence(bytes);
    }

    public static ByteSequence encodeUtf8(String text) {
        byte[] bytes = text.getBytes(k7.TextCharsets.UTF_8);
        ByteSequence result = new ByteSequence(bytes);
        result.utf8 = text;
        return result;
    }

    @Override
    public boolean requiresFeature(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public boolean supportsFeature(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public E4.VersionSelection compareInstalled(Context context, String moduleId, E4.VersionSource source) {
        int remote;
        E4.VersionSelection selection = new E4.VersionSelection(0);
        int localVersion = source.getLocalVersion(context, moduleId);
        selection.localVersion = localVersion;
        if(localVersion != 0) {
            remote = source.getRemoteVersion(context, moduleId, false);
        } else {
            remote = source.getRemoteVersion(context, moduleId, true);
        }
        selection.remoteVersion = remote;
        // neither version is available
        if(selection.localVersion == 0 && remote == 0) {
            selection.choice = 0;
            return selection;
        }
        if(selection.localVersion >= remote) {
            selection.choice = -1;
        } else {
            selection.choice = 1;
        }
        return selection;
    }

    @Override
    public Object construct() {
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
    public long getEndTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onDiagnostic(long time, String message) {
    }

    @Override
    public void onResult(Serializable diagnostic, int resultCode) {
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
        if(resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) diagnostic);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }

    @Override
    public MediaCodecInfo getCodecInfo(int codecIndex) {
        return MediaCodecList.getCodecInfoAt(codecIndex);
    }

    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public Object get() {
        return "com.google.android.datatransport.events";
    }
}
