/*
 * Builds the pairing screen's Compose content as plain function objects. setContent installs
 * variant 1 as the activity's root. Variant 1 wraps the app theme around a nested variant 0, and
 * variant 0 draws the pairing screen from the activity's PairingViewModel. Each invoke receives
 * the Composer as its first argument and the changed-flags integer as its second.
 */
package app.pairing;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import ui.PairingUi;

public final class PairingContentComposable extends Lambda implements Function2 {
    public final int variant;
    public final DevicePairingActivity activity;

    public PairingContentComposable(DevicePairingActivity pairingActivity, int i) {
        super(2);
        this.variant = i;
        this.activity = pairingActivity;
    }

    /**
     * The activity's setContent with the themed pairing screen (variant 1). Kotlin is compiled here
     * without the Compose compiler plugin, so DevicePairingActivity calls the compiled form from Java.
     */
    public static void setContent(DevicePairingActivity pairingActivity) {
        ComponentActivityKt.setContent(pairingActivity, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-1257183930, true, new PairingContentComposable(pairingActivity, 1)));
    }

    @Override // functions.SuspendFunction
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composerSession = (Composer) obj;
                // Skip the group when nothing changed and skipping is allowed
                if ((((Number) obj2).intValue() & 0xB) == 2 && composerSession.getSkipping()) {
                    composerSession.skipToGroupEnd();
                } else {
                    PairingUi.pairingScreen((PairingViewModel) this.activity.viewModel.getValue(), composerSession, 8);
                }
                return Unit.INSTANCE;
            default:
                Composer composerSession2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 0xB) == 2 && composerSession2.getSkipping()) {
                    composerSession2.skipToGroupEnd();
                } else {
                    // A new variant 0 object is passed on each recomposition, but composableLambda
                    // keys it in the composer, so the inner content keeps its identity across
                    // runs.
                    PairingUi.appTheme(ComposableLambdaKt.composableLambda(composerSession2, -1976011637, true, new PairingContentComposable(this.activity, 0)), composerSession2, 6);
                }
                return Unit.INSTANCE;
        }
    }
}
