/*
 * When the API client fails to connect, wraps the failure result in an exception, reports it
 * through the session's error path and then disconnects the session.
 */
package app.cast2;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.GoogleApiClient;
import config.AppConstants;

public final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    public final CastSession owner;

    public ConnectionFailedListener(CastSession castSession) {
        this.owner = castSession;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        CastSession owner = this.owner;
        int logLevel = AppConstants.logLevel;
        CastSession.notifyError(owner, new Exception("Google Cast API: onConnectionFailed : " + result));
        // Runs after the report, so the error is raised before the session is torn down.
        owner.disconnect();
    }
}
