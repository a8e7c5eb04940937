/*
 * Represents a Chromecast web-app session shown in a WebView. It holds the sender's address, the
 * session id and a timestamp key, and exposes a RelativeLayout as its display view. The WebView is
 * created later by WebViewLoader, which adds it to the container and stores it in webView;
 * DispatchTask type 0 then loads the app URL through mainHandler. Media size, key, volume, mute
 * and configuration calls have no effect.
 */
package cast.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.receiver.ReceiverContext;

import app.airplay.receiver.ChromecastServer;
import app.control2.MediaSize;
import app.control2.Protocol;
import app.control2.SessionApi;
import globals.GlobalRegistry;
import app.session.SessionTable;

public final class WebCastSession implements SessionApi {
    public final Handler mainHandler;
    public final String address;
    /**
     * Used as the key that notifyDisconnect passes to ChromecastServer.stopSession.
     */
    public final long timestamp;
    public final RelativeLayout container;
    public final String sessionId;
    public final ReceiverContext manager;
    /**
     * Null until WebViewLoader runs, and DispatchTask type 0 skips loading while it is null.
     */
    public WebView webView;

    public WebCastSession(Context context, String sessionId, long timestamp, String address, ReceiverContext manager) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.address = address;
        this.manager = manager;
        // Built here so getDisplayView has a view to return before the WebView exists.
        this.container = new RelativeLayout(context);
        // Runs posted tasks on the main thread, where WebView calls must be made.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final View getDisplayView() {
        return this.container;
    }

    @Override
    public final MediaSize getMediaSize() {
        // Always reports 0 by 0.
        return new MediaSize(0, 0);
    }

    @Override
    public final Protocol getProtocol() {
        return Protocol.Chromecast;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final void notifyDisconnect() {
        SessionTable sessionTable = GlobalRegistry.sessionTable;
        ChromecastServer.stopSession(this.timestamp);
    }

    @Override
    public final void go() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Returning false leaves every key event unhandled by this session.
        return false;
    }

    @Override
    public final void setMute(boolean value) {
    }

    @Override
    public final void setVolume(float value) {
    }
}
