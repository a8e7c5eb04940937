/*
 * Binder interface for registering a device by name and serial number, with a boolean reply.
 */
package app.control2;

import android.os.IInterface;
import android.os.RemoteException;

public interface PublicIpcService
        extends IInterface {

    boolean registerDevice(String deviceName, String serialNumber) throws RemoteException;
}
