package app.parcel;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltetix.mirrorbros.R;

import app.airplay.MirrorSessionOptions;

/**
 * Shows the progress of an AirPlay audio track on the main thread (kind 2, posted once a second
 * by TaskDispatcher opcode 26): the bar gets the elapsed share of the track, and the two labels of
 * the session's view get the elapsed and the remaining time.
 */
public final class ProgressUpdater implements Runnable {
    public final ProgressBar progressBar;
    public final MirrorSessionOptions session;
    public final String elapsedText;
    public final String remainingText;
    public final int kind;

    public ProgressUpdater(ProgressBar progressBar, MirrorSessionOptions session, String elapsedText, String remainingText, int kind) {
        this.progressBar = progressBar;
        this.session = session;
        this.elapsedText = elapsedText;
        this.remainingText = remainingText;
        this.kind = kind;
    }

    @Override
    public void run() {
        MirrorSessionOptions session = this.session;
        long total = session.durationUs - session.startUs;
        long elapsed = session.positionUs - session.startUs;
        // The bar counts in thousandths of the track, so any length fits an int.
        if (this.progressBar != null && total > 0) {
            this.progressBar.setMax(1000);
            this.progressBar.setProgress((int) Math.max(0L, Math.min(1000L, elapsed * 1000L / total)));
        }
        TextView elapsedView = session.rootView.findViewById(R.id.airplay_elapsed);
        if (elapsedView != null) {
            elapsedView.setText(this.elapsedText);
        }
        TextView remainingView = session.rootView.findViewById(R.id.airplay_remaining);
        if (remainingView != null) {
            remainingView.setText(this.remainingText);
        }
    }
}
