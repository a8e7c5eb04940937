/*
 * Plays a video URL for one device once its start is allowed. playVideo runs in go() only if url
 * is set by then, using startPosition and referer; with no url, go() only marks the session
 * started.
 */
package app.airplay;

import app.dispatch2.VideoCallback;

import android.content.Context;

import java.util.Objects;

import app.control2.AbstractVideoSession;
import app.control2.SessionInfo;
import app.layout2.ProceedListener;

public final class AirplayVideoSession extends AbstractVideoSession implements ProceedListener, SessionInfo {

    public boolean started;
    public String url;
    public Float startPosition;
    public String referer;
    public final long deviceId;

    public AirplayVideoSession(Context context, long deviceId, VideoDisconnectListener videoDisconnectListener, VideoEventForwarder videoEventForwarder) {
        super(context, videoDisconnectListener, videoEventForwarder, "AirplayVideoSession");
        this.deviceId = deviceId;
    }

    @Override
    public final void go() {
        this.started = true;
        String str = this.url;
        if (str != null) {
            // If url is set but startPosition is still null, the second requireNonNull throws, so
            // both must be set together.
            Objects.requireNonNull(str);
            Float position = this.startPosition;
            Objects.requireNonNull(position);
            playVideo(str, position, new VideoCallback(this.referer, 6));
        }
    }
}
