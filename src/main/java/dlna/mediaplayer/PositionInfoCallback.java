/*
 * Keeps a position poll running. Each reply schedules the player's positionPoll runnable one
 * second later on its handler and reports the relative time to the state listener. A failure logs
 * and sends a new request at once.
 */
package dlna.mediaplayer;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.model.PositionInfo;

import text.TextFormat;

public final class PositionInfoCallback extends GetPositionInfo {
    public final DlnaMediaPlayer player;

    public PositionInfoCallback(DlnaMediaPlayer player, Service service) {
        super(service);
        this.player = player;
    }

    @Override
    public void received(ActionInvocation invocation, PositionInfo positionInfo) {
        // Rescheduling happens first, so the next poll is queued before the time is parsed and the
        // listener runs.
        this.player.handler.postDelayed(this.player.positionPoll, 1000L);
        int position = DlnaMediaPlayer.parseDuration(positionInfo.getRelTime());
        
        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerTimeDidChange(this.player, position);
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", TextFormat.concat("GetPositionInfo failed:", defaultMsg));
        DlnaMediaPlayer mediaPlayer = this.player;
        // The retry goes straight through the hub with no delay, using the player's current
        // transport service, so failures keep retrying for as long as they continue.
        DlnaControlHub.instance.execute(new PositionInfoCallback(mediaPlayer, mediaPlayer.avTransportService));
    }
}
