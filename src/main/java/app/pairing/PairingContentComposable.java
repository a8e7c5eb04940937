package app.pairing;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import app.control.Session;

import composition.LambdaFactory;

import core.UnitValue;

import functions.SuspendFunction;

import runtime.FunctionBase;

import ui.PairingUi;

/**
 * Variant 0 draws the pairing screen from the activity's view model. Any other variant wraps that
 * screen in the app theme.
 */
public final class PairingContentComposable extends FunctionBase implements SuspendFunction {
    public final int variant;
    public final DevicePairingActivity activity;

    public PairingContentComposable(DevicePairingActivity pairingActivity, int i) {
        super(2);
        this.variant = i;
        this.activity = pairingActivity;
    }

    @Override // functions.SuspendFunction
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Session composerSession = (Session) obj;
                // Skip the group when nothing changed and skipping is allowed
                if ((((Number) obj2).intValue() & 0xB) == 2 && composerSession.getSkipping()) {
                    composerSession.skipToGroupEnd();
                } else {
                    PairingUi.pairingScreen((PairingViewModel) this.activity.viewModel.getValue(), composerSession, 8);
                }
                return UnitValue.INSTANCE;
            default:
                Session composerSession2 = (Session) obj;
                // Same skip test as variant 0.
                if ((((Number) obj2).intValue() & 0xB) == 2 && composerSession2.getSkipping()) {
                    composerSession2.skipToGroupEnd();
                } else {
                    // The remembered lambda is a variant-0 instance under a fixed key, so the
                    // theme always hosts the pairing screen.
                    PairingUi.appTheme(LambdaFactory.remember(-1976011637, new PairingContentComposable(this.activity, 0), composerSession2), composerSession2, 6);
                }
                return UnitValue.INSTANCE;
        }
    }
}
