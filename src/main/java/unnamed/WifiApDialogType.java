package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The two Wi-Fi dialogs MainActivity shows; each kind is also that dialog's cancel action (it
 * only logs, the activity stays as it is).
 */
public enum WifiApDialogType implements Function0<Unit> {
    CONNECT,
    RETRY;

    @Override
    public Unit invoke() {
        Log.d("WifiApDialogs", "dialog cancelled: " + this);
        return Unit.INSTANCE;
    }
}
