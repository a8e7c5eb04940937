/*
 * Operations a host screen performs on a mirroring session: identity and address, display view and
 * media size, protocol, disconnect, configuration and key handling, and volume and mute.
 */
package app.control2;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import app.layout2.ProceedListener;

public interface SessionApi extends ProceedListener {
    String getAddress();

    View getDisplayView();

    MediaSize getMediaSize();

    Protocol getProtocol();

    String getSessionId();

    void notifyDisconnect();

    void onConfigurationChanged(Configuration configuration);

    boolean onKeyEvent(KeyEvent keyEvent);

    void setMute(boolean muted);

    void setVolume(float volume);
}
