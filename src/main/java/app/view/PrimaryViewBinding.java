package app.view;

import app.binding.BaseBinding;

/**
 * Adds no members, so everything it does comes from BaseBinding.
 */
public final class PrimaryViewBinding extends BaseBinding {
}
