/*
 * Sets the transport URI on the renderer. On success it reports the start and chains a Play
 * request. On failure it calls the player's uriRefused and then reports code 1.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;

public final class SetUriCallback extends SetAVTransportURI {
    public final DlnaMediaPlayer player;

    public SetUriCallback(DlnaMediaPlayer mediaPlayer, Service service, String uri, String itemType) {
        super(service, uri, itemType);
        this.player = mediaPlayer;
    }

    @Override
    public void success(ActionInvocation invocation) {
        // If the player's transport service has been cleared in the meantime, nothing is reported
        // and no Play is sent.
        if (this.player.avTransportService == null) {
            return;
        }

        // The start is reported before Play is sent or confirmed; a later Play failure arrives
        // through PlayCallback.
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDidStart(this.player);
        }
        if (this.player.avTransportService != null) {
            DlnaControlHub instance = DlnaControlHub.instance;
            Service service = this.player.avTransportService;
            instance.execute(new PlayCallback(this.player, service));
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi.SetAVTransportURI", defaultMsg);
        // uriRefused runs before the listener is told about the failure.
        this.player.uriRefused();
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDidFailed(this.player, 1, "");
        }
    }
}
