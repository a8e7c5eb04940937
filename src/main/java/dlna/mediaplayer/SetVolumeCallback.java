/*
 * Sends a SetVolume whose value GetVolumeCallback has already checked against the allowed range;
 * on failure it only logs.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

public final class SetVolumeCallback extends SetVolume {
    public SetVolumeCallback(Service service, long desiredVolume) {
        super(service, desiredVolume);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi.SetVolume", defaultMsg);
    }
}
