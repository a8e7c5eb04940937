package app.cast2;

import app.state.ApprovalState;

import com.google.android.gms.cast.ApplicationMetadata;

import J4.f_2;

import u4.u_2;

public final class CastSessionCallbacks {

    public final CastSession player;

    public CastSessionCallbacks(CastSession player) {
        this.player = player;
    }

    public void onApplicationMetadataUpdated(ApplicationMetadata applicationMetadata) {}

    public void onVolumeChanged(int i) {}

    /**
     * Finishes the session when the receiver status is empty while the approval holds this app id.
     */
    public void checkProjectorStop() {
        u_2 apiClient = this.player.apiClient;
        if(apiClient != null) {
            try {
                f_2 client = (f_2)apiClient.j();

                if (!client.isConnected()) {
                    // Thrown only to reach the catch below, which skips the check.
                    throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                }
                else {
                    String applicationStatus = client.X;

                    // An empty application status means the receiver app is no longer running.
                    if(applicationStatus != null && applicationStatus.isEmpty()) {
                        ApprovalState appStatus = this.player.approval;
                        // A null status or approval never finishes the session.
                        if(appStatus != null && ((String)appStatus.appId).equals("YOUR_CAST_APP_ID")) {
                            // The error is reported before finish() runs.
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
        // Reached from CastPresentation.onBackPressed when back is pressed on the projector.
        this.player.controller.stop();
    }

    public void onErrorCode(int code) {
    }

    public void onDisconnected() {
    }

    public void onConnectionSuspended(int i) {}
}
