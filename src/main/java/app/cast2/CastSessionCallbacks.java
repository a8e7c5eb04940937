/*
 * Receives cast session events for a CastSession, and most of these handlers do nothing.
 * checkProjectorStop polls the receiver's application status and ends the session with an error
 * once the receiver app has stopped. stopFromProjector, which the presentation's back handler
 * calls, stops the session's controller.
 */
package app.cast2;

import app.state.ApprovalState;

import com.google.android.gms.cast.ApplicationMetadata;

import com.google.android.gms.cast.Cast;

import com.google.android.gms.common.api.GoogleApiClient;

public final class CastSessionCallbacks {

    public final CastSession player;

    public CastSessionCallbacks(CastSession player) {
        this.player = player;
    }

    public void onApplicationMetadataUpdated(ApplicationMetadata applicationMetadata) {}

    public void onVolumeChanged(int i) {}

    public void checkProjectorStop() {
        GoogleApiClient apiClient = this.player.apiClient;
        if(apiClient != null) {
            try {
                GoogleApiClient client = apiClient;

                // Querying status needs a connected client. The throw lands in the catch below, so
                // a disconnected client simply skips the check.
                if (!client.isConnected()) {
                    throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                }
                else {
                    String applicationStatus = this.player.castApi.getApplicationStatus(client);

                    // An empty application status means the receiver app is no longer running.
                    if(applicationStatus != null && applicationStatus.isEmpty()) {
                        ApprovalState appStatus = this.player.approval;
                        // The stop is acted on only for the expected receiver app id; a null
                        // approval also skips it.
                        if(appStatus != null && ((String)appStatus.appId).equals("YOUR_CAST_APP_ID")) {
                            // The error is reported first and the session is finished after it, so
                            // the reported cause comes ahead of the shutdown.
                            CastSession.reportError(this.player, new Exception("Stopped by projector."));
                            CastSession player = this.player;
                            player.finish();
                        }
                    }
                }
            }
            catch(IllegalStateException ex) {
                // Not connected; there is no status to check.
            }
        }
    }

    public void stopFromProjector() {
        this.player.controller.stop();
    }

    public void onErrorCode(int code) {
    }

    public void onDisconnected() {
    }

    public void onConnectionSuspended(int i) {}
}
