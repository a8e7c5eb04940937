/*
 * Seeks the session's media channel to a position fixed at construction. execute packs the
 * position, resume state 0 and null custom data into a RateLimiter object, then passes it with the
 * result callback to the channel's seek call.
 */
package app.cast3;

import org.json.JSONObject;

import apiclient.ApiClientImpl;
import app.cast.TaggedDelegate;
import castinternal.MediaChannel;
import control.RateLimiter;

public final class SeekOperation extends CastOperation {
    public final long position;
    public final int resumeState;
    public final JSONObject customData;
    /**
     * Same object as the inherited session field; execute reads the inherited one.
     */
    public final CastMediaSession session4;

    public SeekOperation(CastMediaSession castMediaSession, ApiClientImpl client, long position) {
        super(castMediaSession, client);
        this.session4 = castMediaSession;
        this.position = position;
        this.resumeState = 0;
        this.customData = null;
    }

    @Override
    public final void execute() {
        // Runs under the session lock taken in CastOperation.doExecute; unlike LoadMediaOperation,
        // it does not take the lock again.
        final MediaChannel mediaChannel = super.session.mediaChannel;
        final TaggedDelegate resultCallback = super.resultCallback;
        final int resumeState = this.resumeState;
        final JSONObject customData = this.customData;
        final long position = this.position;
        final RateLimiter rateLimiter = new RateLimiter();
        rateLimiter.position = position;
        rateLimiter.resumeState = resumeState;
        rateLimiter.customData = customData;
        mediaChannel.seek(resultCallback, rateLimiter);
    }
}
