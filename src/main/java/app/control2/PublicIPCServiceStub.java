/*
 * Binder stub that receives calls on the IPublicIPCService interface and forwards them to a
 * PublicIPCService. It registers and unregisters device-pairing callbacks, asks those callbacks
 * whether a device may pair, and accepts JSON-RPC requests as strings together with a reply
 * callback. onTransact reads each call's arguments from the Parcel in order, turns incoming
 * binders into local objects or proxies, calls into the service under its locks and writes the
 * reply. JSON-RPC requests are queued while the service has no adaptor and processed directly once
 * it has one.
 */
package app.control2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.teltetix.mirrorbros.PublicIPCService;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PublicIPCServiceStub extends Binder implements PublicIpcService {
    public static final int DEFAULT_CODE = 0;
    public final PublicIPCService service;

    public PublicIPCServiceStub(PublicIPCService publicIPCService) {
        this.service = publicIPCService;
        // Registers this object under the descriptor, so a caller in the same process gets it back
        // from queryLocalInterface.
        attachInterface(this, "com.teltetix.mirrorbros.IPublicIPCService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean registerDevice(String deviceName, String deviceId) {
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        CopyOnWriteArrayList callbacks = this.service.callbacks;
        boolean proceed = true;
        if (callbacks.isEmpty()) {
            Log.d("PublicIPCService", "No device pairing callbacks registered, defaulting to proceed with pairing");
        } else {
            ArrayList failedCallbacks = new ArrayList();
            proceed = false;
            // Iterating a CopyOnWriteArrayList walks a snapshot, so failed callbacks are collected
            // and removed after the loop.
            for (DevicePairingCallbackProxy callback : (CopyOnWriteArrayList<DevicePairingCallbackProxy>) callbacks) {
                try {
                    // A single approving callback is enough to proceed.
                    if (callback.onPairingResult(deviceName, deviceId)) {
                        proceed = true;
                    }
                } catch (RemoteException e) {
                    Log.w("PublicIPCService", "Failed to notify device pairing callback, removing it", e);
                    failedCallbacks.add(callback);
                }
            }
            callbacks.removeAll((Collection) kotlin.collections.CollectionsKt.toSet(failedCallbacks));
            Log.d("PublicIPCService", "Device pairing decision: " + proceed + " for device: " + deviceName);
        }
        return proceed;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Calls with codes 1 to 16777215 must begin with the interface token, and enforceInterface
        // throws on a mismatch.
        if (1 <= code && code < 16777216) {
            data.enforceInterface("com.teltetix.mirrorbros.IPublicIPCService");
        }
        // This code is answered by writing the descriptor string, without any token check.
        if (code != 1598968902) {
            DevicePairingCallbackProxy pairingCallback;
            RemoteServiceProxy callback;
            if (code != 1) {
                if (code != 2) {
                    if (code == 3) {
                        // Arguments are read in order, device name then device id. The reply is
                        // the no-exception marker followed by 1 or 0.
                        boolean proceed = registerDevice(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(proceed ? 1 : 0);
                        return true;
                    } else if (code != 4) {
                        return super.onTransact(code, data, reply, flags);
                    } else {
                        String readString = data.readString();
                        IBinder readStrongBinder = data.readStrongBinder();
                        // A binder from the same process yields the local RemoteServiceProxy;
                        // otherwise a new proxy wraps the remote binder.
                        if (readStrongBinder != null) {
                            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.teltetix.mirrorbros.IJsonRpcResponseCallback");
                            if (!(queryLocalInterface == null || !(queryLocalInterface instanceof RemoteServiceProxy))) {
                                callback = (RemoteServiceProxy) queryLocalInterface;
                            } else {
                                callback = new RemoteServiceProxy();
                                callback.remote = readStrongBinder;
                            }
                        } else {
                            callback = null;
                        }
                        Intrinsics.checkNotNullParameter(readString, "jsonRpcRequest");
                        // The callback binder must be non-null; otherwise this check throws before
                        // the request is parsed.
                        Intrinsics.checkNotNullParameter(callback, "callback");
                        PublicIPCService publicIPCService = this.service;
                        int noFlags = PublicIPCService.NO_FLAGS;
                        Log.d("PublicIPCService", "AIDL JSON-RPC request: ".concat(readString));
                        try {
                            JSONRPC2Request parse = JSONRPC2Request.parse(readString);
                            // Holding pendingRequests makes the adaptor check and the resulting
                            // enqueue or dispatch one step under that lock.
                            synchronized (publicIPCService.pendingRequests) {
                                // Requests arriving before the adaptor exists are queued.
                                if (publicIPCService.jsonRpcAdaptor == null) {
                                    Intrinsics.checkNotNull(parse);
                                    publicIPCService.pendingRequests.add(new AidlRequest(parse, callback));
                                    Log.d("PublicIPCService", "Added AIDL JSON-RPC request to pending queue, total pending: " + publicIPCService.pendingRequests.size());
                                } else {
                                    Intrinsics.checkNotNull(parse);
                                    publicIPCService.processRequest(parse, callback, null);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("PublicIPCService", "Failed to parse AIDL JSON-RPC request", e);
                            String jsonRpcResponse = new JSONRPC2Response(JSONRPC2Error.PARSE_ERROR, null).toString();
                            Intrinsics.checkNotNullExpressionValue(jsonRpcResponse, "toString(...)");
                            publicIPCService.sendResponse("error", jsonRpcResponse);
                        }
                        reply.writeNoException();
                        return true;
                    }
                } else {
                    IBinder readStrongBinder2 = data.readStrongBinder();
                    if (readStrongBinder2 != null) {
                        IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("com.teltetix.mirrorbros.IDevicePairingCallback");
                        if (!(queryLocalInterface2 == null || !(queryLocalInterface2 instanceof DevicePairingCallbackProxy))) {
                            pairingCallback = (DevicePairingCallbackProxy) queryLocalInterface2;
                        } else {
                            pairingCallback = new DevicePairingCallbackProxy();
                            pairingCallback.remote = readStrongBinder2;
                        }
                    } else {
                        pairingCallback = null;
                    }
                    Intrinsics.checkNotNullParameter(pairingCallback, "callback");
                    PublicIPCService publicIPCService = this.service;
                    // Removes the callback under the callbacks lock; removing one that is not
                    // present changes nothing.
                    synchronized (publicIPCService.callbacks) {
                        publicIPCService.callbacks.remove(pairingCallback);
                        Log.d("PublicIPCService", "Device pairing callback unregistered, total: " + publicIPCService.callbacks.size());
                    }
                    reply.writeNoException();
                    return true;
                }
            } else {
                IBinder readStrongBinder3 = data.readStrongBinder();
                if (readStrongBinder3 != null) {
                    IInterface queryLocalInterface3 = readStrongBinder3.queryLocalInterface("com.teltetix.mirrorbros.IDevicePairingCallback");
                    if (!(queryLocalInterface3 == null || !(queryLocalInterface3 instanceof DevicePairingCallbackProxy))) {
                        pairingCallback = (DevicePairingCallbackProxy) queryLocalInterface3;
                    } else {
                        pairingCallback = new DevicePairingCallbackProxy();
                        pairingCallback.remote = readStrongBinder3;
                    }
                } else {
                    pairingCallback = null;
                }
                Intrinsics.checkNotNullParameter(pairingCallback, "callback");
                PublicIPCService publicIPCService = this.service;
                synchronized (publicIPCService.callbacks) {
                    // Adds the callback only if the list does not already contain it, so
                    // registering the same one twice keeps a single entry.
                    if (!publicIPCService.callbacks.contains(pairingCallback)) {
                        publicIPCService.callbacks.add(pairingCallback);
                        Log.d("PublicIPCService", "Device pairing callback registered, total: " + publicIPCService.callbacks.size());
                    }
                }
                reply.writeNoException();
                return true;
            }
        } else {
            reply.writeString("com.teltetix.mirrorbros.IPublicIPCService");
            return true;
        }
    }
}
