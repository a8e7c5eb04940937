/*
 * Reacts to a dialog being cancelled by moving the main activity's event dispatcher into the
 * cancelled state. The dialog argument itself is never read.
 */
package app.control2;

import android.content.DialogInterface;

import com.teltetix.mirrorbros.MainActivity;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public ActivityCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int i = MainActivity.NO_VALUE;
        MainActivity activity = this.activity;
        // If the listener was built with a null activity, this throws a null-parameter error
        // before any transition happens.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        CancelledState state = CancelledState.INSTANCE;
        activity.eventDispatcher.transition(state);
    }
}
