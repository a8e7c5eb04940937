package app.launch;

import app.cast2.CastSessionCallbacks;
import app.cast2.StartRemoteDisplayCallback;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

/**
 * A launch of a receiver app: its id, the client it is launched on, and whether it was launched.
 */
public final class ApprovalState {
    public final Object appId;
    public final Object apiClient;
    public boolean launched;

    public ApprovalState(Object appId, Object apiClient) {
        this.appId = appId;
        this.apiClient = apiClient;
    }

    /** Launches the app; its result starts the remote display when the app was launched, then goes to handler. */
    public void launch(ResultCallback handler, LaunchOptions options, CastSessionCallbacks callbacks) {
        callbacks.player.castApi.launchApplication((GoogleApiClient) this.apiClient, (String) this.appId, options)
                .setResultCallback(new StartRemoteDisplayCallback(this, callbacks, handler));
    }
}
