package app.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltetix.mirrorbros.youtube_cast.YouTubeMediaCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.JsBridge;
import app.callback.ResultCallback;
import app.pairing.DeviceSession;

/**
 * The stream extractor of the YouTube-style cast: a WebView page runs the extractor script that
 * DynamicDetectUpdater stores (prefs "AiurPrefs"/"AiurScript"). Once the page is loaded the client is ready; a
 * load sends the page a getMediaV2 message with the watch URL and the stream options through the JS bridge, and the
 * page's answer (JsBridgeDispatcher.handleMessageFromJs) goes to the callback: the streams found, or an error.
 * A load asked for before the page is ready runs when it is.
 */
public final class YouTubeTxClient implements ResultCallback {
    private static final String TAG = "YouTubeTxClient";

    public static YouTubeTxClient instance;

    public YouTubeMediaCallback callback;
    public String url;
    public JSONObject options;
    private boolean ready;

    public final JsBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public YouTubeTxClient(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new JsBridge(context, webView);
        webView.addJavascriptInterface(this, "JsBridgeDispatcher");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String page) {
                ready = true;
                Log.d(TAG, "extractor ready");
                if (url != null) {
                    load(url, options);
                }
            }
        });
        String script = context.getSharedPreferences("AiurPrefs", Context.MODE_PRIVATE).getString("AiurScript", "");
        webView.loadDataWithBaseURL("https://www.youtube.com/", "<html><head><script>" + script + "</script></head></html>",
                "text/html", "UTF-8", null);
        Log.d(TAG, "extractor page loading, script of " + script.length() + " chars");
    }

    /** Whether the page is loaded; until it is, the url and options set wait for it. */
    public boolean isReady() {
        if (!ready) {
            Log.i(TAG, "not ready: " + url + " options " + options + " wait for the extractor page");
        }
        return ready;
    }

    /** Asks the extractor script for the streams of a watch URL with the given options. */
    public void load(String url, JSONObject options) {
        Log.i(TAG, "load " + url + " options " + options);
        JSONObject message = new JSONObject();
        try {
            message.put("url", url);
            message.put("options", options);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new DeviceSession(9, bridge).sendMessage(message.toString(), this);
    }

    /** The page's answer to a message: its callback's result, or null when the page has no bridge. */
    @JavascriptInterface
    public void handleMessageFromJs(String callbackId, String data) {
        ResultCallback result = bridge.callbacks.remove(callbackId);
        if (result != null) {
            // The page calls on a thread of its own; the session plays on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> result.onResult(data));
        }
    }

    @Override
    public void onResult(String data) {
        YouTubeMediaCallback target = callback;
        if (target == null) {
            return;
        }
        JSONObject answer = null;
        try {
            answer = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            Log.w(TAG, "extractor answer is not JSON: " + data);
        }
        if (answer == null) {
            target.onMediaError("-1", "no answer from the extractor script");
        } else if (answer.has("error")) {
            target.onMediaError(answer.optString("code", "-1"), answer.optString("error"));
        } else {
            target.onMediaFound(data);
        }
    }
}
