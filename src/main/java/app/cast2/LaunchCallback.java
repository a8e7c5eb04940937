package app.cast2;

import app.measurement2.LaunchOperation;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;

import t4.j_2;
import t4.k_2;

/**
 * Once the earlier call completes, queues a launch operation; the result itself is ignored.
 */
public
final class LaunchCallback implements k_2 {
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
    public void a(j_2 result) {
        // Runs before the launch operation is queued.
        player.prepareLaunch();

        String appId = this.appId;
        String ns = this.namespace;
        Context ctx = this.context;
        String sid = this.sessionId;
        LoadState operation = new LoadState(ctx, player, appId, sid, ns);
        LaunchOptions launchOptions = new LaunchOptions();
        launchOptions.a = true;
        // The launch uses the literal id; the appId, sessionId and namespace fields only go into
        // LoadState.
        player.enqueue(new LaunchOperation(player, "YOUR_CAST_APP_ID", operation, launchOptions,null, 1));
    }
}
