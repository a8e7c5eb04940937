/*
 * Loads a MediaInfo on the session's media channel. The constructor fixes autoplay on, start
 * position 0, and no tracks or custom data; execute copies these into a MediaLoadOptions at
 * playback rate 1.0 with content type and URL unset, and calls load with the inherited result
 * callback while holding the session lock.
 */
package app.cast3;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;

import apiclient.ApiClientImpl;

public final class LoadMediaOperation extends CastOperation {
    public final boolean autoplay;
    public final long playPosition;
    public final long[] activeTrackIds;
    public final JSONObject customData;
    public final MediaInfo mediaInfo;
    /**
     * Same object as the inherited session field.
     */
    public final CastMediaSession session2;

    public LoadMediaOperation(CastMediaSession castMediaSession, ApiClientImpl client, MediaInfo mediaInfo) {
        super(castMediaSession, client);
        this.session2 = castMediaSession;
        this.autoplay = true;
        this.playPosition = 0L;
        this.activeTrackIds = null;
        this.customData = null;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void execute() {
        // CastOperation.doExecute already holds this lock; Java monitors are reentrant, so taking
        // it again does not block.
        synchronized (super.session.lock) {
            final boolean autoplay = this.autoplay;
            final long playPosition = this.playPosition;
            final long[] activeTrackIds = this.activeTrackIds;
            final JSONObject customData = this.customData;
            final MediaLoadOptions setResult = new MediaLoadOptions();
            setResult.autoplay = autoplay;
            setResult.playPosition = playPosition;
            setResult.playbackRate = 1.0;
            setResult.activeTrackIds = activeTrackIds;
            setResult.customData = customData;
            setResult.contentType = null;
            setResult.contentUrl = null;
            super.session.mediaChannel.load(resultCallback, mediaInfo, setResult);
        }
    }
}
