/*
 * Client-side Binder proxy that forwards a pairing result (two strings) to a remote callback
 * object and returns the remote side's boolean answer.
 */
package app.control2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class DevicePairingCallbackProxy
        implements IInterface {
    /**
     * Must be assigned the remote binder before onPairingResult is called, because no constructor
     * sets it.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
    public final boolean onPairingResult(final String s, final String s2) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.teltetix.mirrorbros.IDevicePairingCallback");
            obtain.writeString(s);
            obtain.writeString(s2);
            // Transaction code 1 with flags 0 is a synchronous call. The reply holds any remote
            // exception first, which readException rethrows, then an int where any nonzero value
            // means true.
            remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
