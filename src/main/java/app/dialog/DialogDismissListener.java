/*
 * Forwards a dialog dismiss event to the owning fragment's onDismiss, passing the fragment's own
 * stored dialog rather than the interface argument.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogFragmentBase dialogFragment;

    public DialogDismissListener(DialogFragmentBase dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogFragmentBase dialogFragment = this.dialogFragment;
        // Events that arrive while the fragment's dialog field is null are dropped.
        if (dialogFragment.dialog != null) {
            dialogFragment.onDismiss(dialogFragment.dialog);
        }
    }
}
