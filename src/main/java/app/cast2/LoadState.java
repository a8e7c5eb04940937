package app.cast2;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.ResultCallback;

/**
 * The media app's launch (LaunchCallback): once it runs, the session opens the media channel (namespace) and
 * loads the media asked for; MediaLoadCallback hears the load.
 */
public final class LoadState implements ResultCallback<Cast.ApplicationConnectionResult> {
    public final Context context;
    public final CastSession player;
    public final String appId;
    public final String sessionId;
    public final String namespace;

    public LoadState(Context context, CastSession player, String appId, String sessionId, String namespace) {
        this.context = context;
        this.player = player;
        this.appId = appId;
        this.sessionId = sessionId;
        this.namespace = namespace;
    }

    @Override
    public void onResult(Cast.ApplicationConnectionResult result) {
        if (result.getStatus().isSuccess()) {
            CastSession.onLaunched(player, null);
            player.openMediaChannel(appId, this);
        } else {
            CastSession.reportError(player, new Exception("Google Cast API: launchApplication " + appId + ": " + result.getStatus()));
        }
    }
}
