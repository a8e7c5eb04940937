/*
 * Requests the transport's media info and passes the parsed duration to the player's state
 * listener; a failure is reported to the listener as code 1.
 */
package dlna.mediaplayer;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetMediaInfo;
import org.jupnp.support.model.MediaInfo;

public final class MediaInfoCallback extends GetMediaInfo {
    public final DlnaMediaPlayer player;

    public MediaInfoCallback(DlnaMediaPlayer player, Service service) {
        super(service);
        this.player = player;
    }

    @Override
    public void received(ActionInvocation invocation, MediaInfo mInfo) {
        // A parsed duration of zero is not reported, so the listener only ever receives a non-zero
        // duration.
        int duration = DlnaMediaPlayer.parseDuration(mInfo.getMediaDuration());
        
        if (duration != 0 && this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDurationIsReady(this.player, duration);
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // Uses the same failure code 1 with an empty message as the play and set-URI callbacks.
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDidFailed(this.player, 1, "");
        }
    }
}
