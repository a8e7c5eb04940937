/*
 * Runnable that applies one float-valued command to a video session's player. Opcode 0 sets the
 * volume, 1 seeks, and any other value sets the playback speed, pausing at 0. Each branch does
 * nothing when the session has no player yet, and otherwise casts the player to ExoVideoSession.
 */
package app.control2;

import app.support.CompanionHolder;
import app.video.session.ExoVideoSession;
import app.video.session.VideoPlayer;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public final class PlayerCommand implements Runnable {
    public final int opcode;
    public final AbstractVideoSession player;
    /**
     * Despite its name, this holds the volume, seek position or speed, depending on the opcode.
     */
    public final float volume;

    public PlayerCommand(AbstractVideoSession player, float volume, int opcode) {
        this.opcode = opcode;
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    exoSession.player.setVolume(volume);
                }
                return;
            }
            case 1: {
                CompanionHolder.Companion.getClass();
                AbstractVideoSession session = player;
                VideoPlayer currentPlayer = session.videoPlayerImp;
                if (currentPlayer != null) {
                    float targetPosition = volume;
                    ((ExoVideoSession) currentPlayer).seekTo(targetPosition);
                }
                return;
            }
            default: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    float targetSpeed = volume;
                    // A speed of exactly 0 pauses instead of building PlaybackParameters, which
                    // requires a speed greater than 0.
                    if (targetSpeed == 0.0F) {
                        exoSession.pause();
                    } else {
                        Player exoPlayer = (BasePlayer) exoSession.player;
                        PlaybackParameters currentParams = exoPlayer.getPlaybackParameters();
                        // The current pitch is kept, so going from speed 1.0 to 2.0 doubles the
                        // rate without changing pitch, and playback is then started.
                        exoPlayer.setPlaybackParameters(new PlaybackParameters(targetSpeed, currentParams.pitch));
                        exoSession.play();
                    }
                }
                return;
            }
        }
    }
}
