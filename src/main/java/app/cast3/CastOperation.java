/*
 * Base for media operations that run against a CastMediaSession while holding the session's lock.
 * doExecute resolves the weakly held GoogleApiClient, lends it to the session's sender for the
 * duration of the subclass's execute, then clears it. A collected client, or any failure other
 * than IllegalArgumentException, completes the operation with a CastResultImpl of status 2100 and
 * type 1.
 */
package app.cast3;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.lang.ref.WeakReference;

import app.cast.TaggedDelegate;

public abstract class CastOperation extends BaseImplementation.ApiMethodImpl<Result, Api.AnyClient> {
    public final CastMediaSession session;
    /**
     * Held weakly so a pending operation does not keep the client alive; doExecute fails the
     * operation once it has been collected.
     */
    public final WeakReference clientRef;
    public final TaggedDelegate resultCallback;

    public CastOperation(CastMediaSession castMediaSession, GoogleApiClient client) {
        super(Cast.API, client);
        this.session = castMediaSession;
        this.clientRef = new WeakReference(client);
        this.resultCallback = new TaggedDelegate(26, this);
    }

    @Override
    public final void doExecute(Api.AnyClient connection) {
        synchronized (this.session.lock) {
            GoogleApiClient client = (GoogleApiClient) this.clientRef.get();
            if (client != null) {
                // The session's sender uses this client while the operation runs.
                this.session.sessionListener.apiClient = client;
                try {
                    execute();
                } catch (IllegalArgumentException e) {
                    // Argument errors leave doExecute as exceptions instead of becoming a failed
                    // result.
                    throw e;
                } catch (Throwable e) {
                    setResult(new CastResultImpl(new Status(2100, (String) null), 1));
                }
                // Cleared after execute so later work does not see this client; not reached when
                // IllegalArgumentException is rethrown.
                this.session.sessionListener.apiClient = null;
            } else {
                setResult(new CastResultImpl(new Status(2100, (String) null), 1));
            }
        }
    }

    public abstract void execute();

    @Override
    public final Result createFailedResult(Status status) {
        return new CastResultImpl(status, 1);
    }
}
