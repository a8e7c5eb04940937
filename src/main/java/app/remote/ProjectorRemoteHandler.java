package app.remote;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.server.MessageContext;
import com.thetransactioncompany.jsonrpc2.server.RequestHandler;

import java.util.Map;

import events.PlaybackListener;

/**
 * Handles the projector's player-state requests for a ProjectorRemote: media.stateChanged with a
 * named "state" (playing, paused or stopped) updates the remote's state and tells its listener.
 * (The method and parameter names of the projector's state report are this build's; the code names
 * only the requests the remote sends.)
 */
public final class ProjectorRemoteHandler implements RequestHandler {
    public final ProjectorRemote remote;

    public ProjectorRemoteHandler(ProjectorRemote remote) {
        this.remote = remote;
    }

    @Override
    public final String[] handledRequests() {
        return new String[]{"media.stateChanged"};
    }

    @Override
    public final JSONRPC2Response process(JSONRPC2Request request, MessageContext context) {
        Map params = request.getNamedParams();
        Object state = params == null ? null : params.get("state");
        MediaPlayerApi.State newState = "playing".equals(state) ? MediaPlayerApi.State.PLAYING
                : "paused".equals(state) ? MediaPlayerApi.State.PAUSED
                : "stopped".equals(state) ? MediaPlayerApi.State.STOPPED : null;
        if (newState != null) {
            this.remote.state = newState;
            PlaybackListener listener = this.remote.listener;
            if (listener != null) {
                listener.onStateChanged(newState);
            }
        }
        return new JSONRPC2Response("ok", request.getID());
    }
}
