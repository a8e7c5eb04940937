/*
 * Provides two-argument callbacks for MainActivity, with index choosing the behaviour. Indices 0
 * to 2 take an ssid and a psk and pass them, with the activity's pairingDialog, to
 * MainActivity.showQRCodeDialog. Index 3 is the enter action of the MirrorStartEvent state: it
 * posts UI task 5, then starts rxService's services and its miracast receiver. Any other index,
 * such as 4 registered for the OrientationEvent state, changes the requested screen orientation.
 */
package app.control2;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainActivityAction extends Lambda implements Function2 {
    public final MainActivity activity;
    public final int index;

    public MainActivityAction(MainActivity activity, int index) {
        super(2);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                String ssid = (String)obj;
                String psk = (String) obj2;
                Intrinsics.checkNotNullParameter(ssid, "ssid");
                Intrinsics.checkNotNullParameter(psk, "psk");
                QrCodePairingDialog dialog = this.activity.pairingDialog;
                // checkNotNull throws NullPointerException when pairingDialog is unset, so the
                // dialog must exist before any of these pairing callbacks fire.
                Intrinsics.checkNotNull(dialog);
                MainActivity.showQRCodeDialog(this.activity, dialog, ssid, psk);
                return Unit.INSTANCE;
            case 1:
                String ssid2 = (String)obj;
                String psk2 = (String)obj2;
                Intrinsics.checkNotNullParameter(ssid2, "ssid");
                Intrinsics.checkNotNullParameter(psk2, "psk");
                QrCodePairingDialog dialog2 = this.activity.pairingDialog;
                Intrinsics.checkNotNull(dialog2);
                MainActivity.showQRCodeDialog(this.activity, dialog2, ssid2, psk2);
                return Unit.INSTANCE;
            case 2:
                String ssid3 = (String)obj;
                String psk3 = (String)obj2;
                Intrinsics.checkNotNullParameter(ssid3, "ssid");
                Intrinsics.checkNotNullParameter(psk3, "psk");
                QrCodePairingDialog dialog3 = this.activity.pairingDialog;
                Intrinsics.checkNotNull(dialog3);
                MainActivity.showQRCodeDialog(this.activity, dialog3, ssid3, psk3);
                return Unit.INSTANCE;
            case 3:
                MirrorStartEvent onEnter = (MirrorStartEvent) obj;
                AppState it = (AppState) obj2;
                // For an onEnter listener, obj is the entered state and obj2 the event that caused
                // the entry; an entered state that is not a MirrorStartEvent fails the cast above.
                Intrinsics.checkNotNullParameter(onEnter, "$this$onEnter");
                Intrinsics.checkNotNullParameter(it, "it");
                int i = MainActivity.NO_VALUE;
                MainActivity mainActivity = activity;
                mainActivity.getClass();
                // runOnUiThread queues the task when called off the UI thread, so task 5 may run
                // after the service calls below.
                mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 5));
                RXService rXService = activity.rxService;
                // Each service call is skipped while rxService is null, and the field is read
                // again before the receiver call.
                if (rXService != null) {
                    rXService.startServices();
                }
                RXService rXService2 = activity.rxService;
                if (rXService2 != null) {
                    rXService2.startReceiver("miracast");
                }
                return Unit.INSTANCE;
            default:
                OrientationEvent onEnter2 = (OrientationEvent) obj;
                AppState it2 = (AppState) obj2;
                Intrinsics.checkNotNullParameter(onEnter2, "$this$onEnter");
                Intrinsics.checkNotNullParameter(it2, "it");
                // The value is passed unchanged and stays until another call changes it, such as
                // the ROTATE side effect setting it back to originalOrientation.
                this.activity.setRequestedOrientation(13);
                return Unit.INSTANCE;
        }
    }
}
