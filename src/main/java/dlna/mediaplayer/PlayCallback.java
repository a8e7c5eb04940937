/*
 * Sends Play to the player's transport service; SetUriCallback issues it once the URI is accepted.
 * On failure it logs and, if a state listener is set, reports code 1.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;

public final class PlayCallback extends Play {
    public final DlnaMediaPlayer player;

    public PlayCallback(DlnaMediaPlayer mediaPlayer, Service transportService) {
        super(transportService);
        this.player = mediaPlayer;
    }

    /**
     * Nothing is reported here, because SetUriCallback has already told the listener about the
     * start before sending Play.
     */
    @Override
    public void success(ActionInvocation invocation) {
        
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", defaultMsg);
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDidFailed(this.player, 1, "");
        }
    }
}
