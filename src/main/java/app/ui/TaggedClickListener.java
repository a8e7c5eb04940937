package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * A click listener picked by kind. 5: cancels the target dialog (the QR pairing dialog's cancel
 * button), which runs its cancel listener.
 */
public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TaggedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 5) {
            ((Dialog) this.target).cancel();
        }
    }
}
