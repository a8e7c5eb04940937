package message;

import java.util.Map;

/**
 * A message built by StreamDataSource.buildResponse: its headers and its channel settings.
 */
public final class ResponseMessage {
    public Map headers;
    public ChannelSettings channel;
}
