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
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    ((R4.k0_2) exoSession.player).v(true);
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
                if (videoPlayer != null) {
                    ExoVideoSession exoSession = (ExoVideoSession) videoPlayer;
                    ((R4.k0_2) exoSession.player).H();
                    VideoSessionListener listener = exoSession.listener;
                    if (listener != null) {
                        listener.onVideoStop();
                    }
                    LockedRunnable bufferUpdater = exoSession.bufferUpdater;
                    ((Handler) bufferUpdater.owner).removeCallbacks(bufferUpdater);
                    LockedRunnable progressUpdater = exoSession.progressUpdater;
                    ((Handler) progressUpdater.owner).removeCallbacks(progressUpdater);
                }
                return;
            }
        }
    }
}
