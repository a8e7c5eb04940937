/*
 * Singleton that builds ExoVideoSession instances for the control2 PlayerFactory interface, always
 * backed by DefaultPlayerFactory's ExoPlayer; only context is checked, so the listener may be
 * null.
 */
package app.video.session;

import android.content.Context;

import app.control2.PlayerFactory;

import app.video.player.DefaultPlayerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class ExoVideoSessionFactory implements PlayerFactory {
    public static final ExoVideoSessionFactory INSTANCE = new ExoVideoSessionFactory();

    @Override
    public final ExoVideoSession createPlayer(Context context, VideoSessionListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ExoVideoSession(context, listener, DefaultPlayerFactory.INSTANCE);
    }
}
