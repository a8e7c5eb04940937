/*
 * Keeps the default WebView behaviour for page events, resource requests and key events, except
 * that any error reported through the four-argument onReceivedError replaces the page with
 * about:blank. The error code, description and failing URL are dropped.
 */
package cast.web;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ReceiverWebViewClient extends WebViewClient {
    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The WebView shows an empty page instead of its error page.
        webView.loadUrl("about:blank");
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
