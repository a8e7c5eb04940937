/*
 * Updates the session view's progress bar and its time label from the UI thread: mode 0 sets the
 * maximum and total-time label, any other mode sets the current progress and current-time label.
 * Each view is looked up through nullable fields, so a missing bar, root view or label just skips
 * that update.
 */
package app.remotecontrol2;

import com.teltetix.mirrorbros.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.support.DeviceUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdateTask implements Runnable {
    public final WifiDisplaySessionView owner;
    public final long value;
    public final int mode;

    public ProgressUpdateTask(WifiDisplaySessionView owner, long value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: // sets the bar's maximum and its label
                WifiDisplaySessionView v0 = this.owner;
                // Throws if the owner is null, before any view is touched.
                Intrinsics.checkNotNullParameter(v0, "this$0");
                ProgressBar b0 = v0.progressBar;
                long maxValue = this.value;
                // The long is cast to int, so values above Integer.MAX_VALUE wrap.
                if (b0 != null) b0.setMax((int) maxValue);

                String total = DeviceUtils.formatDuration(maxValue);
                View root0 = v0.loadingView;
                // The label is found inside loadingView; with no root view there is no label to
                // set.
                TextView textView0 = root0 != null ? (TextView) root0.findViewById(R.id.audioTotalTime) : null;
                if (textView0 != null) textView0.setText(total);
                break;

            default: // sets the bar's progress and its label
                WifiDisplaySessionView v1 = this.owner;
                Intrinsics.checkNotNullParameter(v1, "this$0");
                ProgressBar b1 = v1.progressBar;
                long current = this.value;
                // The same int truncation applies to the progress value.
                if (b1 != null) b1.setProgress((int) current);

                String remaining = DeviceUtils.formatDuration(current);
                View root1 = v1.loadingView;
                TextView textView1 = root1 != null ? (TextView) root1.findViewById(R.id.audioCurrentTime) : null;
                if (textView1 != null) textView1.setText(remaining);
                break;
        }
    }
}
