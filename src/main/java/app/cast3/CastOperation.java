package app.cast3;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

import api.ApiClient;
import api.ApiConnection;
import api.ApiResult;
import app.cast.TaggedDelegate;
import castinternal.CastApiMethod;

public abstract class CastOperation extends CastApiMethod {
    public final CastMediaSession session;
    public final WeakReference clientRef;
    public final TaggedDelegate resultCallback;

    public CastOperation(CastMediaSession castMediaSession, ApiClient client) {
        super(client);
        this.session = castMediaSession;
        this.clientRef = new WeakReference(client);
        this.resultCallback = new TaggedDelegate(26, this);
    }

    @Override
    public final void doExecute(ApiConnection connection) {
        // Holds the session lock for the whole run, so operations on one session use the sender's
        // client one at a time.
        synchronized (this.session.lock) {
            ApiClient client = (ApiClient) this.clientRef.get();
            // The client is only weakly held. If it has been collected, the operation fails with
            // status 2100 and does not run.
            if (client != null) {
                // The session's sender uses this client while the operation runs.
                this.session.sessionListener.apiClient = client;
                try {
                    execute();
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (Throwable e) {
                    setResult(new CastResultImpl(new Status(2100, (String) null), 1));
                }
                this.session.sessionListener.apiClient = null;
            } else {
                setResult(new CastResultImpl(new Status(2100, (String) null), 1));
            }
        }
    }

    public abstract void execute();

    @Override
    public final ApiResult createFailedResult(Status status) {
        return new CastResultImpl(status, 1);
    }
}
