/*
 * Sends an AVTransport Stop and, whatever the outcome, stops the playback source. Only on success
 * does it also quit and clear the player's handler thread and report the stop to the listener with
 * cause USER.
 */
package dlna.mediaplayer;

import android.util.Log;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;

import media.MediaSourceBase;

public final class StopCallback extends Stop {
    public final DlnaMediaPlayer player;
    /**
     * Held as the MediaSourceBase type, although the constructor accepts only a
     * PassthroughPlaybackSource.
     */
    public final MediaSourceBase playbackSource;

    public StopCallback(DlnaMediaPlayer mediaPlayer, Service transportService, PassthroughPlaybackSource playbackSource) {
        super(transportService);
        this.player = mediaPlayer;
        this.playbackSource = playbackSource;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DlnaMediaPlayerApi", defaultMsg);
        
        // On failure the local source is still stopped, but the worker thread keeps running and
        // the listener is not told.
        this.playbackSource.stop();
    }

    @Override
    public void success(ActionInvocation invocation) {
        this.playbackSource.stop();

        // Teardown the worker thread
        if (this.player.handlerThread != null) {
            this.player.handlerThread.quit();
            // Clearing the field after quit means the player no longer holds the stopped thread,
            // and a repeated success finds nothing to quit.
            this.player.handlerThread = null;
        }

        if (this.player.stateListener != null) {
            this.player.stateListener.mediaPlayerDidStop(this.player, MediaPlayerApi.Cause.USER);
        }
    }
}
