package unnamed;

import android.util.Log;

import app.control2.CancelledState;
import com.teltetix.mirrorbros.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The two Wi-Fi dialogs MainActivity shows; each kind is also that dialog's cancel action, which logs and, on the
 * activity, ends the pairing as the QR dialog's cancel does (CancelledState).
 */
public enum WifiApDialogType implements Function0<Unit> {
    CONNECT,
    RETRY;

    @Override
    public Unit invoke() {
        Log.d("WifiApDialogs", "dialog cancelled: " + this);
        return Unit.INSTANCE;
    }

    /** This dialog's cancel action on the activity. */
    public Function0<Unit> cancelOn(MainActivity activity) {
        return () -> {
            invoke();
            activity.eventDispatcher.transition(CancelledState.INSTANCE);
            return Unit.INSTANCE;
        };
    }
}
