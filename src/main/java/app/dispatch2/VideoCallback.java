/*
 * Builds the player for an AirPlay video: an ExoVideoSession on the default player factory, whose
 * media source factory, when the sender gave a Referer, is swapped for one that adds that header
 * to every HTTP request.
 */
package app.dispatch2;

import android.content.Context;

import app.control2.PlayerFactory;
import app.video.player.DefaultPlayerFactory;
import app.video.session.ExoVideoSession;
import app.video.session.VideoSessionListener;

import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.Collections;

/**
 * Builds the player of an AirPlay video (kind 6): an ExoVideoSession whose HTTP requests carry the
 * sender's Referer header, when the sender gave one.
 */
public final class VideoCallback implements PlayerFactory {
    public final String referer;
    public final int kind;

    public VideoCallback(String referer, int kind) {
        this.referer = referer;
        this.kind = kind;
    }

    @Override
    public ExoVideoSession createPlayer(Context context, VideoSessionListener listener) {
        ExoVideoSession session = new ExoVideoSession(context, listener, DefaultPlayerFactory.INSTANCE);
        // With a null referer the session keeps the data source it was built with.
        if (this.referer != null) {
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                    .setDefaultRequestProperties(Collections.singletonMap("Referer", this.referer));
            // DefaultDataSource.Factory wraps the HTTP factory, so local and content URIs still
            // resolve while http(s) requests carry the header.
            session.mediaSourceFactory.setDataSourceFactory(new DefaultDataSource.Factory(context, http));
        }
        return session;
    }
}
