package app.video.session;

import android.content.Context;

import app.control2.VideoPlayerFactory;

import app.video.player.DefaultPlayerFactory;

import b7.h_2;

/**
 * Stateless; the shared INSTANCE builds a new ExoVideoSession with DefaultPlayerFactory on every
 * call.
 */
public final class ExoVideoSessionFactory implements VideoPlayerFactory {
    public static final ExoVideoSessionFactory INSTANCE = new ExoVideoSessionFactory();

    @Override
    public final ExoVideoSession createVideoPlayer(Context context, VideoSessionListener listener) {
        h_2.e(context, "context");
        // listener may be null; the session checks it before each callback.
        return new ExoVideoSession(context, listener, DefaultPlayerFactory.INSTANCE);
    }
}
