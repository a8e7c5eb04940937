/*
 * Zero-argument callback for when the user dismisses the pairing input dialog: it logs the
 * cancellation and finishes the owning DevicePairingActivity, which ends the pairing attempt.
 */
package app.pairing;

import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CancelInputCallback extends Lambda implements Function0 {
    public final int variant;
    public final DevicePairingActivity $activity;

    public CancelInputCallback(DevicePairingActivity devicePairingActivity, int i) {
        super(0);
        this.variant = i;
        this.$activity = devicePairingActivity;
    }

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        // Both variants run the same steps, so the variant value does not change the behaviour.
        switch (this.variant) {
            case 0:
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User cancelled input dialog");
                this.$activity.finish();
                // Unit is returned only to satisfy the Function0 contract.
                return Unit.INSTANCE;
            default:
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User cancelled input dialog");
                this.$activity.finish();
                return Unit.INSTANCE;
        }
    }
}
