package app.dialog;

import android.view.View;

/**
 * Looks up child views inside a HostFragment's view field, whose presence hasView reports.
 */
public final class FragmentViewFinder extends ViewFinder {
    public final HostFragment fragment;

    public FragmentViewFinder(HostFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.dialog.ViewFinder
    public final View findViewById(int i) {
        HostFragment fragment = this.fragment;
        View view = fragment.view;
        // Callers should check hasView first, because with no view the lookup throws
        // IllegalStateException instead of returning null.
        if (view != null) {
            return view.findViewById(i);
        }
        throw new IllegalStateException("Fragment " + fragment + " does not have a view");
    }

    @Override // app.dialog.ViewFinder
    public final boolean hasView() {
        return this.fragment.view != null;
    }
}
