/*
 * Client-side Binder proxy that sends a device registration to a remote service and returns that
 * service's boolean reply.
 */
package app.control2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PublicIpcServiceProxy
        implements PublicIpcService {
    /**
     * Must be assigned the remote binder before registerDevice is called, because no constructor
     * sets it.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
    @Override
    public final boolean registerDevice(final String s, final String s2) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.teltetix.mirrorbros.IPublicIPCService");
            obtain.writeString(s);
            obtain.writeString(s2);
            // Transaction code 3 with flags 0 is synchronous. The reply holds any remote
            // exception, which readException rethrows, then an int where any nonzero value means
            // true.
            remote.transact(3, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } finally {
            // Both parcels are recycled even when the transaction or readException throws.
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
