/*
 * Creates the ExoVideoSession a video session uses, given a Context and the listener that receives
 * playback events.
 */
package app.control2;

import android.content.Context;
import app.video.session.ExoVideoSession;
import app.video.session.VideoSessionListener;

public interface PlayerFactory {
    ExoVideoSession createPlayer(Context context, VideoSessionListener listener);
}
