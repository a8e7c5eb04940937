package app.dialog;

import androidx.savedstate.SavedStateRegistryController;

/**
 * The view lifecycle owner of a HostFragment (androidx.fragment's FragmentViewLifecycleOwner,
 * package-private there): its saved-state registry controller.
 */
public final class FragmentViewOwner {
    public final SavedStateRegistryController stateRegistry;

    public FragmentViewOwner(SavedStateRegistryController stateRegistry) {
        this.stateRegistry = stateRegistry;
    }
}
