package app.controlview;

import android.view.View;

/**
 * One standby control view of a layout slot (ViewControl.viewControls): the view shows the Wi-Fi
 * name (txt_viewssid, ssidkey2) in a LinearLayout whose orientation follows the screen.
 */
public final class ControlViewHolder {
    public final View view;

    public ControlViewHolder(View view) {
        this.view = view;
    }
}
