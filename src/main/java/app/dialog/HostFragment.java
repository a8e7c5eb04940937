package app.dialog;

import android.os.Bundle;

/**
 * Declares what TaskRunnable kind 17 reads of a fragment whose view state is restored
 * (androidx.fragment's Fragment.restoreViewState, whose view lifecycle owner and saved view
 * registry state are package-private there).
 */
public final class HostFragment {
    public final FragmentViewOwner viewOwner;
    public Bundle savedState;

    public HostFragment(FragmentViewOwner viewOwner, Bundle savedState) {
        this.viewOwner = viewOwner;
        this.savedState = savedState;
    }
}
