/*
 * Handles the result of launching the receiver app. A failed status is reported and the session
 * disconnects. On success, with shouldLaunch set and a device without H.264 streaming support, it
 * registers a ChannelMessageListener on the custom namespace, starts a StreamServer and sends the
 * device a display message carrying the server URL.
 */
package app.cast2;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.server.ServerOptions;
import app.stream.StreamServer;
import config.AppConstants;

public final class LaunchAppCallback implements ResultCallback<Result> {
    public final CastSession owner;
    /**
     * When false, a successful result changes nothing.
     */
    public final boolean shouldLaunch;

    public LaunchAppCallback(CastSession castSession, boolean bl) {
        this.owner = castSession;
        this.shouldLaunch = bl;
    }

    @Override
    public final void onResult(Result result) {
        Result castResult = result;
        CastSession owner = this.owner;
        // A null result is treated like success and goes on to the launch branch.
        if (castResult != null && !castResult.getStatus().isSuccess()) {
            String message = "Google Cast API: launcheApplication: onResult : " + castResult.getStatus();
            CastSession.notifyError(owner, new Exception(message));
            owner.disconnect();
        } else if (this.shouldLaunch) {
            int logLevel = AppConstants.logLevel;
            if (!owner.device.supportH264Streaming()) {
                StreamServer streamServer = owner.streamServer;
                // Setup runs only if the server or the listener is missing, so a repeated result
                // with both present does not start a second server.
                if (streamServer == null || owner.messageListener == null) {
                    // The listener is registered only when both are missing; if only the server is
                    // missing, the existing listener is kept and a new server is still created.
                    if (owner.messageListener == null && streamServer == null) {
                        ChannelMessageListener listener = owner.messageListener = new ChannelMessageListener(owner);
                        GoogleApiClient castClient = owner.castClient;
                        if (castClient != null) {
                            try {
                                // An IOException is logged and setup goes on, so the server still
                                // starts and the display message is still sent without a
                                // registered channel.
                                owner.castApi.setMessageReceivedCallbacks(castClient, "urn:x-cast:com.actions-micro.mitenor", listener);
                            } catch (IOException iOException) {
                                int errorLogLevel = AppConstants.logLevel;
                                Log.e("MiteNorOverGoogleCast", "Exception while creating channel", iOException);
                            }
                        }
                    }
                    Object lock = StreamServer.LOCK;
                    ServerOptions serverOptions = new ServerOptions(23);
                    Context context = owner.context;
                    owner.streamServer = new StreamServer(context, serverOptions);
                    // Sent after the new server is stored on the session, so getUrl reads that
                    // instance's address.
                    owner.sendMessage("{ \"method\": \"display\", \"params\": {\"url\" : \"" + owner.streamServer.getUrl() + "\"}, \"id\": null}", null);
                }
            }
        }
    }
}
