/*
 * Creates the ExoPlayer an ExoVideoSession wraps, from an Android context.
 */
package app.video.session;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

public interface PlayerFactory {
    ExoPlayer createPlayer(Context context);
}
