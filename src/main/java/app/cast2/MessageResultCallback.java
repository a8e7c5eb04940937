/*
 * Receives the Status of an asynchronous Cast request for a CastSession. The constructor used
 * picks the behaviour, and the String argument of the second constructor is not stored.
 */
package app.cast2;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Objects;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.launch.ApprovalState;
import config.AppConstants;

/**
 * Kind 0 clears the session's launcher when its result arrives. Kind 1 logs sends that fail.
 */
public final class MessageResultCallback implements ResultCallback<Result> {
    /**
     * 0 from the one-argument constructor, 1 from the constructor taking a String.
     */
    public final int kind;
    public final CastSession owner;

    public MessageResultCallback(CastSession castSession) {
        this.kind = 0;
        this.owner = castSession;
    }

    public MessageResultCallback(CastSession castSession, String string) {
        this.kind = 1;
        this.owner = castSession;
    }

    @Override
    public final void onResult(Result result) {
        CastSession owner = this.owner;
        // Any kind other than 0 takes the logging path.
        if (this.kind != 0) {
            Status status = (Status) result;
            Objects.toString(status);
            int logLevel = AppConstants.logLevel;
            // Only failures are logged; a successful status produces no output.
            if (!status.isSuccess()) {
                HashMap registry = CastSession.registry;
                Log.e("MiteNorOverGoogleCast", "Sending message failed");
            }
        } else {
            Status status = (Status) result;
            ApprovalState launcher = owner.launcher;
            // The launcher is cleared whether or not the status succeeded, so the session is left
            // without a launcher after every kind 0 result.
            if (launcher != null) {
                HashMap registry = CastSession.registry;
                Object appId = launcher.appId;
                int logLevel = AppConstants.logLevel;
                owner.launcher = null;
            }
        }
    }
}
