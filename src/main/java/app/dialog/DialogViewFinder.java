/*
 * Resolves view ids for a dialog fragment, searching the fragment's view first and falling back to
 * the views of the fragment's dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogViewFinder extends ViewFinder {
    public final ViewFinder viewFinder;
    public final DialogFragmentBase dialogFragment;

    public DialogViewFinder(DialogFragmentBase dialogFragmentBase, FragmentViewFinder fragmentViewFinder) {
        this.dialogFragment = dialogFragmentBase;
        this.viewFinder = fragmentViewFinder;
    }

    @Override // app.dialog.ViewFinder
    public final View findViewById(int i) {
        ViewFinder viewFinder = this.viewFinder;
        // Checking hasView first keeps FragmentViewFinder from throwing; with no view and no
        // dialog the result is null.
        if (viewFinder.hasView()) {
            return viewFinder.findViewById(i);
        }
        Dialog dialog = this.dialogFragment.dialog;
        return dialog != null ? dialog.findViewById(i) : null;
    }

    @Override // app.dialog.ViewFinder
    public final boolean hasView() {
        ViewFinder viewFinder = this.viewFinder;
        // True if the fragment has a view or its hasParentView flag is set, even when the dialog
        // is null.
        return viewFinder.hasView() || this.dialogFragment.hasParentView;
    }
}
