/*
 * Serves as the callback a PIN dialog hands its text to. invoke compares the trimmed entry with
 * the stored PIN. On a match it opens the hotspot credentials dialog and passes the same flow,
 * activity and pairing controller to its callbacks. On a mismatch it shows a toast and closes the
 * activity, the same ending cancel gives.
 */
package actions;

import android.util.Log;
import android.widget.Toast;

import app.control.PairingFlow;
import app.pairing.CancelInputCallback;
import app.pairing.HotspotCredentialsCallback;
import app.pairing.UsbPairingController;
import com.teltetix.mirrorbros.R;
import com.teltetix.mirrorbros.usb.DevicePairingActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.WifiApDialogs;

/**
 * Checks the PIN typed for a USB pairing. The configured PIN lets the pairing go on to the Wi-Fi
 * credentials prompt; a wrong PIN is reported and ends the pairing, and so does cancel().
 */
public final class PinEntryAction implements Function1<String, Unit> {
    public final PairingFlow flow;
    public final DevicePairingActivity activity;
    public final String pin;
    public final UsbPairingController device;
    public final int kind;

    public PinEntryAction(PairingFlow flow, DevicePairingActivity activity, String pin, UsbPairingController device, int kind) {
        this.flow = flow;
        this.activity = activity;
        this.pin = pin;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public Unit invoke(String entered) {
        // Whitespace around the entry is dropped before comparing, so " 1234 " matches a stored
        // PIN "1234". A null entry takes the wrong-PIN branch.
        if (entered != null && pin.equals(entered.trim())) {
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: PIN accepted, asking user for PSK");
            WifiApDialogs.showConnectDialog(activity, new HotspotCredentialsCallback(flow, activity, device, 1), new CancelInputCallback(activity, 1));
        } else {
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: wrong PIN");
            Toast.makeText(activity, activity.getString(R.string.pairingCodeWrong), Toast.LENGTH_SHORT).show();
            // The toast is built from the activity before it finishes. Closing the activity ends
            // the pairing, and invoke gives no second attempt.
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    public void cancel() {
        Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User cancelled PIN dialog");
        activity.finish();
    }
}
