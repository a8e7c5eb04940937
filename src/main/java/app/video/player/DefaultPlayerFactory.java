package app.video.player;

import android.content.Context;

import app.video.session.PlayerFactory;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The default player for an ExoVideoSession: a plain ExoPlayer built with default settings. Stateless;
 * use the shared INSTANCE.
 */
public final class DefaultPlayerFactory implements PlayerFactory {
    public static final DefaultPlayerFactory INSTANCE = new DefaultPlayerFactory();

    @Override
    public ExoPlayer createPlayer(Context context) {
        return new ExoPlayer.Builder(context).build();
    }
}
