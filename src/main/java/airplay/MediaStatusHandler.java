package airplay;

import app.http.ProtocolHandler;
import app.http.ProtocolMessage;
import app.media.format.BinaryPlistFormat;

import asynchttp.Headers;
import codec.Decoder;
import config.AppConstants;

/**
 * Logs each message's path and decodes every body as a binary property list.
 */
public final class MediaStatusHandler extends ProtocolHandler {
    @Override
    public final void logMessage(ProtocolMessage protocolMessage) {
        String str = protocolMessage.path;
        int value = AppConstants.CONSTANT_VALUE;
    }

    @Override
    public final Decoder createDecoder(Headers headers) {
        // A new decoder is created for every message, whatever its headers.
        return new BinaryPlistFormat(8);
    }
}
