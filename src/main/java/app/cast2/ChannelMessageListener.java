package app.cast2;

import app.cast3.MessageReceivedCallback;
import config.AppConstants;

public final class ChannelMessageListener implements MessageReceivedCallback {
    public final CastSession owner;

    public ChannelMessageListener(CastSession castSession) {
        this.owner = castSession;
    }

    @Override
    public final void onMessageReceived(String string) {
        int logLevel = AppConstants.logLevel;
    }
}
