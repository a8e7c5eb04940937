/*
 * Sends one playback command on the session's media channel: 0 pauses, 1 stops, and any other
 * value plays, each with null custom data and this operation's result callback.
 */
package app.cast3;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import app.cast.TaggedDelegate;
import castinternal.MediaChannel;

public final class MediaCommandOperation extends CastOperation {
    public final int command;
    public final JSONObject customData;
    public final CastMediaSession session3;

    public MediaCommandOperation(CastMediaSession castMediaSession, ApiClient client, int command) {
        super(castMediaSession, client);
        this.command = command;
        this.session3 = castMediaSession;
        this.customData = null;
    }

    @Override
    public final void execute() {
        switch (command) {
            case 0:
                session3.mediaChannel.pause(super.resultCallback, this.customData);
                return;
            // Stop is assembled by hand: a new request id from the sender, type STOP and the
            // current media session id go into a JSON message, which is sent and then tracked
            // under that id with the result callback.
            case 1: {
                MediaChannel mediaChannel = this.session3.mediaChannel;
                TaggedDelegate resultCallback = super.resultCallback;
                JSONObject request = new JSONObject();
                long requestId = mediaChannel.sender.nextRequestId();
                try {
                    request.put("requestId", requestId);
                    request.put("type", "STOP");
                    request.put("mediaSessionId", mediaChannel.getMediaSessionId());
                    if (this.customData != null) {
                        request.put("customData", this.customData);
                    }
                } catch (JSONException e) {
                    // The request is still sent with the fields set so far.
                }
                mediaChannel.sendMessage(requestId, request.toString());
                mediaChannel.requestTracker.track(requestId, resultCallback);
                return;
            }
            // Any command other than 0 or 1, negative values included, plays.
            default:
                this.session3.mediaChannel.play(super.resultCallback, this.customData);
                return;
        }
    }
}
