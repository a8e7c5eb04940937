/*
 * Listener that LaunchAppCallback registers on the session's custom Cast namespace and
 * StopCallback later removes. Received messages change no state here.
 */
package app.cast2;

import com.google.android.gms.cast.Cast;
import config.AppConstants;

public final class ChannelMessageListener implements Cast.MessageReceivedCallback {
    /**
     * Session whose namespace this listener is registered on.
     */
    public final CastSession owner;

    public ChannelMessageListener(CastSession castSession) {
        this.owner = castSession;
    }

    @Override
    public final void onMessageReceived(com.google.android.gms.cast.CastDevice castDevice, String namespace, String string) {
        int logLevel = AppConstants.logLevel;
    }
}
