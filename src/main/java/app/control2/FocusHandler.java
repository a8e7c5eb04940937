/*
 * Swaps a view's background with an animation as it gains or loses focus. Kind 1 uses the texture
 * overlay drawable, and kind 0 and any other kind use the dark pairing item background.
 */
package app.control2;

import android.view.View;

import com.teltetix.mirrorbros.R;

public final class FocusHandler implements View.OnFocusChangeListener {
    /**
     * Chosen once at construction; only kind 1 differs from the others.
     */
    public final int kind;
    public final PairingHomeFragment owner;

    public FocusHandler(PairingHomeFragment pairingHomeFragment, int kind) {
        this.kind = kind;
        this.owner = pairingHomeFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                PairingHomeFragment.setBackgroundAnimated(view, R.drawable.on_pairing_item_dark_bcg, hasFocus);
                return;
            case 1:
                PairingHomeFragment.setBackgroundAnimated(view, R.drawable.texture_overlay, hasFocus);
                return;
            default:
                PairingHomeFragment.setBackgroundAnimated(view, R.drawable.on_pairing_item_dark_bcg, hasFocus);
                return;
        }
    }
}
