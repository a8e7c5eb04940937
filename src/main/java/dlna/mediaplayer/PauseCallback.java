package dlna.mediaplayer;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Pause;

/**
 * A failed pause is only logged. The listener is not told, and playback state stays as the
 * renderer has it.
 */
public final class PauseCallback extends Pause {
    public PauseCallback(Service transportService) {
        super(transportService);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", defaultMsg);
    }
}
