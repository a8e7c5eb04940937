/*
 * Status-returning operation that asks the CastClient to join an existing application session by
 * session id and namespace, passing itself as the completion callback. An IllegalArgumentException
 * or IllegalStateException from the client fails the operation instead of leaving doExecute, while
 * RemoteException is still thrown.
 */
package app.cast3;

import android.os.RemoteException;

import api.ApiClient;
import api.ApiConnection;
import castinternal.CastClient;
import castinternal.StatusApiMethod;

public final class JoinApplicationOperation extends StatusApiMethod {
    public final String sessionId;
    public final String namespace;

    public JoinApplicationOperation(ApiClient client, String sessionId, String namespace) {
        super(client);
        this.sessionId = sessionId;
        this.namespace = namespace;
    }

    @Override
    public final void doExecute(final ApiConnection connection) throws RemoteException {
        final CastClient castClient = (CastClient) connection;
        try {
            castClient.joinApplication(this.sessionId, this.namespace, this);
        }
        catch (IllegalArgumentException | IllegalStateException ex) {
            this.fail();
        }
    }
}
