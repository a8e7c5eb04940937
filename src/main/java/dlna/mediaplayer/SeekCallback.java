/*
 * Sends an AVTransport Seek with the given seek mode and target string; on failure it only logs,
 * so the player hears nothing about a failed seek.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.model.SeekMode;

public final class SeekCallback extends Seek {
    public SeekCallback(Service transportService, SeekMode seekMode, String time) {
        super(transportService, seekMode, time);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi.seek", defaultMsg);
    }
}
