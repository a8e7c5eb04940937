package airplay;

import app.http.ProtocolHandler;
import app.http.ProtocolMessage;

import config.AppConstants;

/**
 * Only the logging is overridden. Decoding stays with the base handler.
 */
public final class MediaEventHandler extends ProtocolHandler {
    @Override
    public final void logMessage(ProtocolMessage protocolMessage) {
        String str = protocolMessage.path;
        int value = AppConstants.CONSTANT_VALUE;
    }
}
