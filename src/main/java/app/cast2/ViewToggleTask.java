/*
 * Switches the presentation between its splash image and its video texture view: mode 0 shows the
 * image, and any other mode shows the texture.
 */
package app.cast2;

import android.view.View;

public final class ViewToggleTask implements Runnable {
    public final int mode;
    public final CastPresentation presentation;

    public ViewToggleTask(CastPresentation presentation, int mode) {
        this.mode = mode;
        this.presentation = presentation;
    }

    /**
     * Touches views assigned in CastPresentation.onCreate, so it must run on the main thread after
     * creation, for example through runOnMainThread.
     */
    public void run() {
        switch(mode) {
            case 0: {
                CastPresentation presentation = this.presentation;
                presentation.imageView.setVisibility(View.VISIBLE);
                presentation.textureView.setVisibility(View.GONE);
                return;
            }
            default: {
                CastPresentation presentation = this.presentation;
                presentation.imageView.setVisibility(View.GONE);
                presentation.textureView.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
