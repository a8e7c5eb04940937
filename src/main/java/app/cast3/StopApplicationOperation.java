/*
 * Status-returning operation that asks the CastClient to stop the application, passing itself as
 * the completion callback; an IllegalStateException from the client fails the operation.
 */
package app.cast3;

import android.os.RemoteException;

import api.ApiClient;
import api.ApiConnection;
import castinternal.CastClient;
import castinternal.StatusApiMethod;

public final class StopApplicationOperation extends StatusApiMethod {
    public StopApplicationOperation(ApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(final ApiConnection connection) throws RemoteException {
        final CastClient castClient = (CastClient) connection;
        try {
            castClient.stopApplication("", this);
        }
        catch (IllegalStateException ex) {
            this.fail();
        }
    }
}
