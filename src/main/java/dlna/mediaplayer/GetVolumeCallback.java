/*
 * Reads the renderer's current volume and, on the reply, sends a SetVolume that moves it by a
 * multiple of the allowed step, provided the result stays within range.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.meta.StateVariableAllowedValueRange;
import org.jupnp.support.renderingcontrol.callback.GetVolume;

public final class GetVolumeCallback extends GetVolume {
    /**
     * Multiplier for the step; a negative value lowers the volume.
     */
    public final int baseVolume;
    public final StateVariableAllowedValueRange volumeRange;
    public final Service renderingService;

    /**
     * The first service receives the GetVolume query and the last one receives the follow-up
     * SetVolume.
     */
    public GetVolumeCallback(Service renderingService, StateVariableAllowedValueRange volumeRange, int baseVolume, Service service) {
        super(renderingService);
        this.volumeRange = volumeRange;
        this.baseVolume = baseVolume;
        this.renderingService = service;
    }

    @Override
    public void received(ActionInvocation invocation, int currentVolume) {
        
        // For example, with step 2 and baseVolume -1, a current volume of 10 gives 8, which is
        // sent when the range is 0 to 100; a current volume of 0 gives -2, and nothing is sent.
        long step = this.volumeRange.getStep() * this.baseVolume;
        long desiredVolume = currentVolume + step;
        // An out-of-range result is dropped rather than clamped, so at the limits the volume stays
        // where it is.
        if (desiredVolume >= this.volumeRange.getMinimum() && desiredVolume <= this.volumeRange.getMaximum()) {
            DlnaControlHub instance = DlnaControlHub.instance;
            Service service = this.renderingService;
            instance.execute(new SetVolumeCallback(service, desiredVolume));
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi.GetVolume", defaultMsg);
    }
}
