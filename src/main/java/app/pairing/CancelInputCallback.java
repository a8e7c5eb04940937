package app.pairing;

import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import core.UnitValue;

import functions.ZeroArgFunction;

import runtime.FunctionBase;

/**
 * Cancel handler for the credential dialogs. Both variants behave the same: cancelling ends the
 * whole pairing by finishing the activity.
 */
public final class CancelInputCallback extends FunctionBase implements ZeroArgFunction {
    public final int variant;
    public final DevicePairingActivity $activity;

    public CancelInputCallback(DevicePairingActivity devicePairingActivity, int i) {
        super(0);
        this.variant = i;
        this.$activity = devicePairingActivity;
    }

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User cancelled input dialog");
                this.$activity.finish();
                return UnitValue.INSTANCE;
            default:
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User cancelled input dialog");
                this.$activity.finish();
                return UnitValue.INSTANCE;
        }
    }
}
