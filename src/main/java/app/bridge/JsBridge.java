package app.bridge;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.ResultCallback;

/**
 * The bridge to the JavaScript of a WebView: messages sent to the page carry a callback id, and
 * the callback waiting for the page's answer is kept under that id.
 */
public final class JsBridge {
    /** Numbers the callback ids of all bridges. */
    public static final AtomicInteger callbackCounter = new AtomicInteger();

    public final Map<String, ResultCallback> callbacks = new HashMap<>();
    public final Context context;
    public final WebView webView;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
