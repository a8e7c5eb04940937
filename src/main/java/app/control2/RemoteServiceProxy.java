/*
 * Minimal Binder proxy that only holds a remote IBinder and returns it from asBinder.
 */
package app.control2;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceProxy
        implements IInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
