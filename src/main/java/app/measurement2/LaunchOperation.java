package app.measurement2;

import app.cast2.CastSession;
import app.cast2.LoadState;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Launches a receiver app on a CastSession's device (CastSession.enqueue); loadState hears the result, and then
 * callback, when there is one. kind 1 is the media app's launch.
 */
public final class LaunchOperation implements Runnable {
    public final CastSession player;
    public final String appId;
    public final LoadState loadState;
    public final LaunchOptions launchOptions;
    public final ResultCallback callback;
    public final int kind;

    public LaunchOperation(CastSession player, String appId, LoadState loadState, LaunchOptions launchOptions, ResultCallback callback, int kind) {
        this.player = player;
        this.appId = appId;
        this.loadState = loadState;
        this.launchOptions = launchOptions;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        player.castApi.launchApplication(player.apiClient, appId, launchOptions).setResultCallback(result -> {
            loadState.onResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }
}
