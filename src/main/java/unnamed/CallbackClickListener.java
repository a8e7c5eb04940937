package unnamed;

import android.content.DialogInterface;

import actions.PinEntryAction;
import kotlin.jvm.functions.Function0;

// Dialog button that runs a callback: kind 1 cancels a PIN entry, other kinds invoke a Function0.
public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object callback;

    public CallbackClickListener(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            ((PinEntryAction) callback).cancel();
        } else {
            ((Function0<?>) callback).invoke();
        }
    }
}
