/*
 * Periodic poll of an ExoPlayer that stores its results in an ExoVideoSession through a
 * SessionRef. type 0 stores the buffered percent in counter, and type 1 stores the current
 * position in currentPosition. Each run re-posts itself on the same Handler after 1000 ms, so one
 * post keeps it going. The Handler is kept in LockedRunnable's target and run is overridden, so no
 * lock is taken.
 */
package app.video.session;

import android.os.Handler;

import kotlin.ranges.RangesKt;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdater extends LockedRunnable {
    public final int type;
    public final Player player;
    public final Object sessionRef;

    public ProgressUpdater(ExoPlayer player, Handler handler, SessionRef sessionRef) {
        super(handler);
        this.type = 0;
        Intrinsics.checkNotNullParameter(player, "player");
        this.player = player;
        this.sessionRef = sessionRef;
    }

    @Override
    public final void run() {
        int mode = this.type;
        Handler handler = (Handler) this.target;
        switch (mode) {
            case 0:
                Player basePlayer = (BasePlayer) this.player;
                long bufferedPosition = basePlayer.getBufferedPosition();
                long duration = basePlayer.getDuration();
                // An unset buffer or duration gives 0 and a zero duration gives 100; otherwise
                // 30000 of 120000 ms gives 25, clamped to 0..100.
                int percent = (bufferedPosition == -9223372036854775807L || duration == -9223372036854775807L) ? 0 : duration == 0 ? 100 : RangesKt.coerceIn((int) ((100 * bufferedPosition) / duration), 0, 100);
                ((SessionRef) this.sessionRef).session.counter = percent;
                handler.postDelayed(this, 1000L);
                return;
            default:
                long currentPosition = this.player.getCurrentPosition();
                ((SessionRef) this.sessionRef).session.currentPosition = currentPosition;
                handler.postDelayed(this, 1000L);
                return;
        }
    }

    // run() is overridden directly, so the locked step is never used here
    @Override
    public void runLocked() {
    }

    // Variant that tracks the current playback position
    public ProgressUpdater(ExoPlayer player, Handler handler, SessionRef sessionRef, byte b) {
        super(handler);
        // type 1 selects the position branch; the byte only tells the constructors apart.
        this.type = 1;
        Intrinsics.checkNotNullParameter(player, "player");
        this.player = player;
        this.sessionRef = sessionRef;
    }
}
