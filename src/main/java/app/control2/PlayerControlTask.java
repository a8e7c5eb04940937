/*
 * Runnable that sends one no-argument control command to a video session's player. Action 0
 * pauses, 1 resumes through setPlayWhenReady and notifies the listener, 2 plays, and any other
 * value stops. Every branch does nothing when the session has no player, and otherwise casts the
 * player to ExoVideoSession.
 */
package app.control2;

import android.os.Handler;
import app.video.session.ExoVideoSession;
import app.video.session.LockedRunnable;
import app.video.session.VideoPlayer;
import app.video.session.VideoSessionListener;

public final class PlayerControlTask implements Runnable {
    public final int action;
    public final AbstractVideoSession player;

    public PlayerControlTask(AbstractVideoSession player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                if (videoPlayer != null) {
                    ((ExoVideoSession) videoPlayer).pause();
                }
                return;
            }
            case 1: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                // Resume sets playWhenReady directly rather than calling play, then calls onResume
                // when a listener is set.
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    ((com.google.android.exoplayer2.BasePlayer) exoSession.player).setPlayWhenReady(true);
                    VideoSessionListener listener = exoSession.listener;
                    if (listener != null) {
                        listener.onResume();
                    }
                }
                return;
            }
            case 2: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                if (videoPlayer != null) {
                    ((ExoVideoSession) videoPlayer).play();
                }
                return;
            }
            default: {
                VideoPlayer videoPlayer = player.videoPlayerImp;
                // Stopping notifies onVideoStop. It then removes the buffer and position updater
                // runnables from the Handler each one holds in target, so no periodic updates fire
                // after the stop.
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    ((com.google.android.exoplayer2.BasePlayer) exoSession.player).stop();
                    VideoSessionListener listener = exoSession.listener;
                    if (listener != null) {
                        listener.onVideoStop();
                    }
                    // removeCallbacks removes only pending posts of this exact runnable from that
                    // Handler.
                    LockedRunnable bufferUpdater = exoSession.bufferUpdater;
                    ((Handler) bufferUpdater.target).removeCallbacks(bufferUpdater);
                    LockedRunnable progressUpdater = exoSession.positionUpdater;
                    ((Handler) progressUpdater.target).removeCallbacks(progressUpdater);
                }
                return;
            }
        }
    }
}
