/*
 * Compose entry points that host a plain Android view tree for the USB pairing screen.
 * pairingScreen collects the view model's state flow. AndroidView builds the LinearLayout through
 * createScreen and reruns showState with the current PairingState on each recomposition. Both
 * functions register a restart lambda so Compose can rerun either one by itself.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import com.teltetix.mirrorbros.R;

import app.pairing.PairingState;
import app.pairing.PairingViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The USB pairing screen's composables, in their compiled form (composer and change flags last), as
 * the compiled content lambdas call them. appTheme hosts the content (no Material library is in
 * the build, so the theme adds nothing); pairingScreen shows the view model's pairing state as a
 * progress bar (pairingProgress) above a status line (waiting, pairing, paired).
 */
public final class PairingUi {
    private PairingUi() {
    }

    public static void appTheme(Function2 content, Composer composer, int changed) {
        Composer group = composer.startRestartGroup(-1043259528);
        int dirty = changed;
        // Bits 1 to 3 (mask 14) hold the content parameter's flags. When the caller left them
        // zero, the composer compares the lambda by instance and records 4 for changed or 2 for
        // unchanged.
        if ((changed & 14) == 0) {
            dirty |= group.changedInstance(content) ? 4 : 2;
        }
        // Under mask 11 a value of 2 means the force bit is clear and the flags do not say
        // changed. For example, changed=0 with the same lambda gives dirty=2, and while the
        // composer is skipping the content is not run.
        if ((dirty & 11) == 2 && group.getSkipping()) {
            group.skipToGroupEnd();
        } else {
            content.invoke(group, dirty & 14);
        }
        // A null scope means nothing in the group can invalidate it. Otherwise the lambda reruns
        // appTheme with the same content and sets bit 0, so the rerun is forced rather than
        // skipped.
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            scope.updateScope((recomposer, ignored) -> {
                appTheme(content, recomposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    public static void pairingScreen(PairingViewModel viewModel, Composer composer, int changed) {
        Composer group = composer.startRestartGroup(1596466373);
        // Reading the collected State during composition subscribes this group, so each value the
        // flow emits recomposes pairingScreen and refreshes the view.
        State<PairingState> state = SnapshotStateKt.collectAsState(viewModel.stateFlow, null, group, 8, 1);
        PairingState pairingState = state.getValue();
        AndroidView_androidKt.AndroidView(PairingUi::createScreen, Modifier.Companion, view -> {
            showState(view, pairingState);
            return Unit.INSTANCE;
        }, group, 0, 0);
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            scope.updateScope((recomposer, ignored) -> {
                pairingScreen(viewModel, recomposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    private static LinearLayout createScreen(Context context) {
        LinearLayout screen = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The screen fills the space the activity's content gives it.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY));
            }
        };
        screen.setOrientation(LinearLayout.VERTICAL);
        // Centering only has an effect because onMeasure gives the layout the full height instead
        // of wrapping its children.
        screen.setGravity(Gravity.CENTER);
        // Child order is relied on: showState looks up the progress bar at index 0 and the status
        // text at index 1 by position.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        screen.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        screen.addView(status, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return screen;
    }

    /**
     * Progress is scaled to 0..100 and rounded to match the bar's maximum; for example, 0.456
     * becomes 45.6 and is shown as 46.
     */
    private static void showState(LinearLayout screen, PairingState pairingState) {
        ((ProgressBar) screen.getChildAt(0)).setProgress(Math.round(pairingState.pairingProgress * 100f));
        // Success wins over in-progress, and the waiting text shows only when neither flag is set.
        int status = pairingState.isSuccess ? R.string.pairing_success : pairingState.isPairing ? R.string.pairing_in_progress : R.string.pairing_waiting;
        ((TextView) screen.getChildAt(1)).setText(status);
    }
}
