/*
 * Builds and configures the WebView for a WebCastSession, attaches it to the session's container
 * and records the session key with the current time in SessionRegistry. It then looks the key up
 * in the receiver context's session table. A found control unit is asked to allow the session, and
 * if that unit's session is a WebCastSession, a type 0 DispatchTask is posted to its main handler
 * to load the receiver's web app URL. It creates a WebView, so it has to run on the main thread.
 */
package cast.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;

import app.control2.SessionApi;
import app.layout2.HostControlDecorator;
import app.support.Logger;
import server.ServerState;

public final class WebViewLoader implements Runnable {
    public final Context context;
    public final long sessionKey;
    public final String appId;
    public final WebCastSession session;

    public WebViewLoader(WebCastSession session, Context context, long sessionKey, String appId) {
        this.session = session;
        this.context = context;
        this.sessionKey = sessionKey;
        this.appId = appId;
    }

    @Override
    public final void run() {
        var session = this.session;
        var context = this.context;
        String appId = this.appId;
        var webView = new WebView(context);
        // Stored before any URL is loaded, so DispatchTask type 0 finds it.
        session.webView = webView;
        // Colour 0 is fully transparent, so the container shows through until the page draws.
        webView.setBackgroundColor(0);
        var settings = webView.getSettings();
        // LOAD_CACHE_ONLY is replaced by LOAD_DEFAULT below. Only the last call counts.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages get no access to local files, either directly or from file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets the page open windows from script and start media without a tap.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // http scripts are blocked inside https pages, http media still plays.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        long sessionKey = this.sessionKey;
        // Announces a Cast receiver device and appends the app id and the session key in hex; for
        // example key 255 gives "AirReceiver(appId,ff)".
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux armv7l) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.58 Safari/537.36 CrKey/1.29.104827 AirReceiver(" + appId + "," + Long.toHexString(sessionKey) + ")");
        webView.setWebViewClient(new ReceiverWebViewClient());
        webView.setWebChromeClient(new ReceiverWebChromeClient());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        session.container.addView(webView);
        var receiverContext = session.manager;
        // The key is boxed to Long, the same form the session table lookups below use.
        SessionRegistry.sessions.put(sessionKey, System.currentTimeMillis());
        // Assumes the table is a ServerState whose sessions map is keyed by the same long; a key
        // with no entry makes every lookup below return null, so nothing is allowed or loaded.
        var sessionTable = (ServerState) receiverContext.sessionTable;
        var controlUnit = (HostControlDecorator) ((LinkedHashMap) sessionTable.sessions).get(sessionKey);

        if (controlUnit != null) {
            controlUnit.requestAllow();
        }

        var sessions = (LinkedHashMap) sessionTable.sessions;
        var controlUnit2 = (HostControlDecorator) sessions.get(sessionKey);
        boolean sessionMatches = (controlUnit2 != null ? controlUnit2.session : null) instanceof WebCastSession;
        Logger.log("ChromecastTXSession class doesn't match. app = " + sessionKey);
        // The table is read again, and the URL is loaded only if the entry's session is a
        // WebCastSession, which need not be this loader's session.
        var controlUnit3 = (HostControlDecorator) sessions.get(sessionKey);
        SessionApi controlUnit4;

        if (controlUnit3 == null) {
            controlUnit4 = null;
        } else {
            controlUnit4 = controlUnit3.session;
        }

        var session2 = (controlUnit4 instanceof WebCastSession ? (WebCastSession) controlUnit4 : null);

        if (session2 != null) {
            String webAppURL = (String) receiverContext.webAppUrl;
            // Posted rather than run directly, so the load happens on the main thread after this
            // setup returns.
            session2.mainHandler.post(new DispatchTask(session2, webAppURL, 0));
        }
    }
}
