/*
 * Runnable that updates the pairing activity's view-model state, and the variant chooses between
 * success and failure. Variant 0 replaces the state with a copy built with the flag argument true,
 * then sets the pairing progress to 0.35. Any other variant replaces the state with a copy built
 * with false, shows a short wrong-pairing-code toast and finishes the activity.
 */
package app.pairing;

import kotlin.Lazy;

import android.widget.Toast;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.teltetix.mirrorbros.R;
import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PairingStateTask implements Runnable {
    public final int variant;
    public final DevicePairingActivity activity;

    public PairingStateTask(DevicePairingActivity devicePairingActivity, int i) {
        this.variant = i;
        this.activity = devicePairingActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                DevicePairingActivity pairingActivity = this.activity;
                // The activity is checked for null before the view model is read; a null throws
                // here.
                Intrinsics.checkNotNullParameter(pairingActivity, "this$0");
                Lazy AirplayManager = pairingActivity.viewModel;
                MutableStateFlow<PairingState> state = ((PairingViewModel) AirplayManager.getValue()).state;
                state.setValue(PairingState.copy$default((PairingState) state.getValue(), 0.0f, true, false, 5));
                ((PairingViewModel) AirplayManager.getValue()).setPairingProgress(0.35f);
                return;
            default:
                DevicePairingActivity pairingActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(pairingActivity2, "this$0");
                MutableStateFlow<PairingState> state2 = ((PairingViewModel) pairingActivity2.viewModel.getValue()).state;
                state2.setValue(PairingState.copy$default((PairingState) state2.getValue(), 0.0f, false, false, 5));
                // The toast uses the activity as its context, so it is shown before finish; a
                // duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(pairingActivity2, pairingActivity2.getString(R.string.pairingCodeWrong), 0).show();
                pairingActivity2.finish();
                return;
        }
    }
}
