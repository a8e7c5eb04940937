package app.task;

import com.teltetix.mirrorbros.R;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.control2.AbstractVideoSession;
import app.video.session.ExoVideoSession;
import app.video.session.VideoPlayer;

/**
 * The part of an AbstractVideoSession call that must run on the main thread, posted there when
 * the call came from another thread. Kind 10 finishes release(): it empties the display view and
 * stops and releases the player that release() captured (arg, may be null). Kind 11 finishes
 * setTitle(): it shows arg in the current player view's title.
 */
public final class ThreadTask implements Runnable {
    public final int kind;
    public final AbstractVideoSession session;
    public final Object arg;
    public final boolean flag;

    public ThreadTask(int kind, AbstractVideoSession session, Object arg, boolean flag) {
        this.kind = kind;
        this.session = session;
        this.arg = arg;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                View displayView = session.getDisplayView();
                if (displayView instanceof ViewGroup) {
                    ((ViewGroup) displayView).removeAllViews();
                }
                if (arg != null) {
                    ExoVideoSession player = (ExoVideoSession) arg;
                    ((Handler) player.positionUpdater.target).removeCallbacks(player.positionUpdater);
                    ((Handler) player.bufferUpdater.target).removeCallbacks(player.bufferUpdater);
                    player.player.release();
                }
                return;
            }
            default: {
                VideoPlayer current = session.videoPlayerImp;
                if (current != null) {
                    ((TextView) ((ExoVideoSession) current).playerView.findViewById(R.id.video_title)).setText((String) arg);
                }
                return;
            }
        }
    }
}
