/*
 * Reacts to the Google API client connecting or pausing for a CastSession. A fresh connection
 * launches the receiver app, while a connection restored after a suspension only clears the
 * reconnecting flag.
 */
package app.cast2;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import config.AppConstants;

public final class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Set by onConnectionSuspended so the next onConnected counts as a resume and does not launch
     * again.
     */
    public boolean reconnecting;
    public final CastSession owner;

    public ConnectionCallbacks(CastSession castSession) {
        this.owner = castSession;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        CastSession owner = this.owner;
        // Without a client nothing is launched and the flag is left as it is.
        if (owner.castClient != null) {
            if (this.reconnecting) {
                this.reconnecting = false;
            } else {
                owner.launchApplication(owner.launchOnConnect);
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int n) {
        int logLevel = AppConstants.logLevel;
        this.reconnecting = true;
    }
}
