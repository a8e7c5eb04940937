/*
 * Launches a receiver application by id with LaunchOptions. doExecute registers this operation as
 * the client's launch callback, then, if the client is connected, writes the id followed by the
 * options into a parcel and sends it to the service as transaction 13. When disconnected it
 * reports status 2016 instead of sending. Failed results are FailedCastResult.
 */
package app.cast3;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.Status;

import api.ApiClient;
import api.ApiConnection;
import api.ApiResult;
import castinternal.BaseProxy;
import castinternal.CastApiMethod;
import castinternal.CastClient;
import castinternal.CastServiceProxy;
import castinternal.ParcelUtils;

public final class LaunchApplicationOperation extends CastApiMethod {
    public final String applicationId;
    public final LaunchOptions launchOptions;

    public LaunchApplicationOperation(ApiClient client, String applicationId, LaunchOptions launchOptions) {
        super(client);
        this.applicationId = applicationId;
        this.launchOptions = launchOptions;
    }

    @Override
    public final void doExecute(final ApiConnection connection) throws RemoteException {
        final CastClient castClient = (CastClient) connection;
        try {
            final String applicationId = this.applicationId;
            final LaunchOptions launchOptions = this.launchOptions;
            // Registered before anything is sent, and also on the disconnected path.
            castClient.setLaunchCallback(this);
            final BaseProxy proxy = (CastServiceProxy) castClient.getService();
            if (castClient.isConnected()) {
                final Parcel data = proxy.obtainData();
                data.writeString(applicationId);
                ParcelUtils.writeParcelable(data, launchOptions);
                proxy.transact(data, 13);
            }
            else {
                castClient.reportStatus(2016);
            }
        }
        catch (IllegalStateException ex) {
            // An IllegalStateException from the client fails this operation rather than escaping
            // doExecute; RemoteException still propagates.
            this.fail();
        }
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return new FailedCastResult(status);
    }
}
