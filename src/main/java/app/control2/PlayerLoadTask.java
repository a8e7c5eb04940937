/*
 * Runnable that sets up a session's player through the given factory, then starts playing a media
 * URL with a title from a start position.
 */
package app.control2;

import app.video.session.ExoVideoSession;
import app.video.session.VideoPlayer;

public final class PlayerLoadTask implements Runnable {
    public final AbstractVideoSession player;
    public final PlayerFactory playerFactory;
    public final String mediaUrl;
    public final String mediaTitle;
    public final float seekPosition;

    public PlayerLoadTask(AbstractVideoSession player, PlayerFactory playerFactory, String mediaUrl, String mediaTitle, float seekPosition) {
        this.player = player;
        this.playerFactory = playerFactory;
        this.mediaUrl = mediaUrl;
        this.mediaTitle = mediaTitle;
        this.seekPosition = seekPosition;
    }

    @Override
    public final void run() {
        PlayerFactory playerFactory = this.playerFactory;
        AbstractVideoSession player = this.player;
        // initPlayer must run first so that videoPlayerImp gets set. If it stays null, nothing is
        // played.
        player.initPlayer(playerFactory);
        VideoPlayer videoPlayer = player.videoPlayerImp;
        if (videoPlayer != null) {
            // The position is passed to playMedia unchanged.
            float position = this.seekPosition;
            ((ExoVideoSession) videoPlayer).playMedia(mediaUrl, mediaTitle, position);
        }
    }
}
