/*
 * Sends an AVTransport Pause to the given service; on failure it only logs and tells no listener.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Pause;

public final class PauseCallback extends Pause {
    public PauseCallback(Service transportService) {
        super(transportService);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", defaultMsg);
    }
}
