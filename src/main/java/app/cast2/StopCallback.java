/*
 * Handles the Status that follows a request for a CastSession and then forwards it to an optional
 * callback. Kind 0 tears down the custom channel: it removes the message callbacks from the
 * namespace, clears the listener, and stops and drops the StreamServer. Kind 1 only forwards the
 * status.
 */
package app.cast2;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.io.IOException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.stream.StreamServer;
import config.AppConstants;

public final class StopCallback implements ResultCallback<Result> {
    public final int kind;
    public final CastSession owner;
    /**
     * In both kinds it gets the same status last, after any teardown.
     */
    public final ResultCallback callback;

    public StopCallback(CastSession castSession, LaunchCallback launchCallback) {
        this.kind = 0;
        this.owner = castSession;
        this.callback = launchCallback;
    }

    /**
     * The String argument is not kept.
     */
    public StopCallback(CastSession castSession, String string, ResultCallback handler) {
        this.kind = 1;
        this.owner = castSession;
        this.callback = handler;
    }

    @Override
    public final void onResult(Result result) {
        ResultCallback callback = this.callback;
        CastSession owner = this.owner;
        if (this.kind != 0) {
            Status status = (Status) result;
            if (status != null && !status.isSuccess()) {
                status.toString();
                int logLevel = AppConstants.logLevel;
            }
            int logLevel = AppConstants.logLevel;
            if (callback != null) {
                callback.onResult(status);
            }
        } else {
            Status status = (Status) result;
            try {
                GoogleApiClient castClient = owner.castClient;
                // Needs both a client and a listener; without a listener nothing was registered on
                // the namespace.
                if (castClient != null && owner.messageListener != null) {
                    int logLevel = AppConstants.logLevel;
                    try {
                        owner.castApi.removeMessageReceivedCallbacks(castClient, "urn:x-cast:com.actions-micro.mitenor");
                    } catch (IllegalArgumentException remoteException) {
                        throw new IOException("service error");
                    }
                    owner.messageListener = null;
                }
            } catch (IOException iOException) {
                // Channel errors are printed and teardown goes on, so the stream server is still
                // stopped.
                iOException.printStackTrace();
            }
            StreamServer streamServer = owner.streamServer;
            if (streamServer != null) {
                int logLevel = AppConstants.logLevel;
                streamServer.stop();
                // Cleared so LaunchAppCallback's null check lets a later launch create a new
                // server.
                owner.streamServer = null;
            }
            if (callback != null) {
                callback.onResult(status);
            }
        }
    }
}
