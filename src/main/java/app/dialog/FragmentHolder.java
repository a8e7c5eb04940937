package app.dialog;

/**
 * Holds one HostFragment reference in a final field.
 */
public final class FragmentHolder {
    public final HostFragment fragment;

    public FragmentHolder(HostFragment fragment) {
        this.fragment = fragment;
    }
}
