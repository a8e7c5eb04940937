/*
 * Finishes a remote stop once the STOP request's result arrives, without checking its status. It
 * marks the session unloaded and stopped and reports a user-caused stop. It then commits usage
 * tracking, tears down the display if one is showing, and runs the follow-up through runAfterStop.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.TrackableApi;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public
final class StopMediaCallback implements ResultCallback<Result> {
    public final StopMediaTask stopTask;
    public final Runnable onStopped;

    public StopMediaCallback(StopMediaTask stopTask, Runnable onStopped) {
        this.stopTask = stopTask;
        this.onStopped = onStopped;
    }

    @Override
    public void onResult(Result result) {
        CastSession player3 = stopTask.player;
        player3.mediaLoaded = false;
        player3.playerState = MediaPlayerApi.State.STOPPED;
        CastSession.notifyStopped(player3, MediaPlayerApi.Cause.USER);
        TrackableApi tracker = stopTask.player.tracker;
        if(tracker != null) {
            tracker.commitMediaUsageTracking();
        }

        CastSession player4 = stopTask.player;
        if(player4.displaying) {
            // The flag is cleared before stopDisplaying, so the teardown runs only once per
            // display.
            player4.displaying = false;
            player4.stopDisplaying();
        }

        CastSession.runAfterStop(stopTask.player, this.onStopped);
    }
}
