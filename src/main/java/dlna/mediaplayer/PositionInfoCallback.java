package dlna.mediaplayer;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.model.PositionInfo;

import app.http.TaskRunner;
import text.TextFormat;

public final class PositionInfoCallback extends GetPositionInfo {
    public final DlnaMediaPlayer player;

    public PositionInfoCallback(DlnaMediaPlayer player, Service service) {
        super(service);
        this.player = player;
    }

    @Override
    public void received(ActionInvocation invocation, PositionInfo positionInfo) {
        // The next poll is scheduled before parsing, so polling goes on even if RelTime fails to
        // parse.
        this.player.handler.postDelayed(new TaskRunner(22, this.player), 1000L);
        // Position is in whole seconds, per parseDuration.
        int position = DeviceApiBase.parseDuration(positionInfo.getRelTime());
        
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerTimeDidChange(this.player, position);
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", TextFormat.concat("GetPositionInfo failed:", defaultMsg));
        DlnaMediaPlayer mediaPlayer = this.player;
        // Retries at once with a fresh callback, skipping the one-second delay and with no retry
        // limit.
        DlnaControlHub.instance.execute(new PositionInfoCallback(mediaPlayer, mediaPlayer.avTransportService));
    }
}
