/*
 * Continues a cast launch once an earlier request completes, without inspecting the result's
 * status. It prepares the session and queues a launch operation that relaunches the receiver app
 * even when it is already running. A LoadState carrying the context and ids goes along for the
 * later load step.
 */
package app.cast2;

import app.measurement2.LaunchOperation;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public
final class LaunchCallback implements ResultCallback<Result> {
    public final CastSession player;

    public final Context context;

    public final String appId;

    public final String sessionId;
    public final String namespace;

    public LaunchCallback(Context context, CastSession player, String appId, String sessionId, String namespace) {
        this.player = player;
        this.context = context;
        this.appId = appId;
        this.sessionId = sessionId;
        this.namespace = namespace;
    }

    @Override
    public void onResult(Result result) {
        player.prepareLaunch();

        String appId = this.appId;
        String ns = this.namespace;
        Context ctx = this.context;
        String sid = this.sessionId;
        LoadState operation = new LoadState(ctx, player, appId, sid, ns);
        // Relaunch-if-running forces a fresh receiver start even when the same app id is already
        // active.
        LaunchOptions launchOptions = new LaunchOptions();
        launchOptions.setRelaunchIfRunning(true);
        // The sessionId and namespace fields only go into LoadState.
        player.enqueue(new LaunchOperation(player, appId, operation, launchOptions,null, 1));
    }
}
