package dlna.mediaplayer;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.model.SeekMode;

public final class SeekCallback extends Seek {
    /**
     * time is passed unchanged to the Seek action and must already be in the form seekMode
     * expects. A failure is only logged.
     */
    public SeekCallback(Service transportService, SeekMode seekMode, String time) {
        super(transportService, seekMode, time);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi.seek", defaultMsg);
    }
}
