/*
 * Forwards a dialog cancel event to the owning fragment's onCancel, passing the fragment's own
 * stored dialog rather than the interface argument.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragmentBase dialogFragment;

    public DialogCancelListener(DialogFragmentBase dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        DialogFragmentBase dialogFragment = this.dialogFragment;
        // Events that arrive while the fragment's dialog field is null are dropped.
        if (dialogFragment.dialog != null) {
            dialogFragment.onCancel(dialogFragment.dialog);
        }
    }
}
