package app.video.session;

import android.content.Context;

import o3.s0_2;

public interface PlayerFactory {
    /**
     * Called once per ExoVideoSession; that session keeps the result as its player.
     */
    s0_2 createPlayer(Context context);
}
