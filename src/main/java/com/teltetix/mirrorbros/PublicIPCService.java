/*
 * Bound Android service that takes JSON-RPC requests from other apps, through either an AIDL stub
 * binder or a Messenger, and passes them to an AirControlJsonRpcAdaptor. The use_messenger intent
 * extra picks the channel on each bind. For AIDL callers, the caller's RemoteServiceProxy is
 * stored under the request id in responseCallbacks. sendResponse later finds it, removes it and
 * delivers the JSON text through a binder transaction. Messenger requests can also be parsed into
 * a pending queue. Each bind also binds this service to RXService through serviceConnection, and
 * each unbind undoes that.
 */
package com.teltetix.mirrorbros;

import java.util.concurrent.CompletableFuture;

import app.pairing.PairingResultCallback;

import app.pairing.ServiceConnectionHandler;

import app.support.ConsumerFunctionAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.teltetix.mirrorbros.aircontrol.AirControlJsonRpcAdaptor;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.control2.MessengerRequest;
import app.control2.PublicIPCServiceStub;
import app.control2.RemoteServiceProxy;

import session.MessengerHandlerCallback;

public final class PublicIPCService extends Service {
    public static final int NO_FLAGS = 0;
    public AirControlJsonRpcAdaptor jsonRpcAdaptor;
    public Messenger messenger;

    // Pending requests queue
    public final ArrayList pendingRequests = new ArrayList<>();

    public final PublicIPCServiceStub binder = new PublicIPCServiceStub(this);
    public final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();
    /**
     * Maps a JSON-RPC request id to the AIDL proxy that should receive its response; sendResponse
     * removes the entry when it answers.
     */
    public final ConcurrentHashMap responseCallbacks = new ConcurrentHashMap();

    public final ServiceConnectionHandler serviceConnection
            = new ServiceConnectionHandler(3, this);

    public final void processRequest(JSONRPC2Request request, RemoteServiceProxy remoteServiceProxy, Messenger messenger) throws RemoteException {
        Log.d("PublicIPCService", "Processing JSON-RPC request: " + request);
        try {
            Object id = request.getID();
            // A proxy is stored only when the request carries an id, so a request without one gets
            // no callback entry.
            if (remoteServiceProxy != null && id != null) {
                ConcurrentHashMap responseCallbacks = this.responseCallbacks;
                Intrinsics.checkNotNull(id);
                responseCallbacks.put(id, remoteServiceProxy);
            }
            AirControlJsonRpcAdaptor airControlJsonRpcAdaptor = this.jsonRpcAdaptor;
            // With no adaptor set, the request is dropped silently and any stored proxy stays in
            // responseCallbacks.
            if (airControlJsonRpcAdaptor != null) {
                CompletableFuture result = airControlJsonRpcAdaptor.dispatch(request);
                // A null future means the adaptor produced nothing to reply with.
                if (result != null) {
                    PairingResultCallback pairingResultCallback = new PairingResultCallback(remoteServiceProxy, this, id, messenger, 1);
                    result.thenAccept(new ConsumerFunctionAdapter(14, pairingResultCallback));
                }
            }
        } catch (Exception e) {
            Log.e("PublicIPCService", "Failed to process JSON-RPC request", e);
            // The error reply reuses the request's id so the caller can match it to its request.
            JSONRPC2Message errorResponse = new JSONRPC2Response(JSONRPC2Error.INTERNAL_ERROR, request.getID());

            // Send error response back through the appropriate channel
            if (remoteServiceProxy != null) {
                String json = errorResponse.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                sendResponse(request.getID(), json);
            } else if (messenger != null) {
                // Messenger replies use what = 2, with the JSON text under the "jsonrpc" bundle
                // key; a RemoteException from send escapes to the caller.
                Message reply = Message.obtain(null, 2);
                Bundle bundle = new Bundle();
                bundle.putString("jsonrpc", errorResponse.toString());
                reply.setData(bundle);
                messenger.send(reply);
            }
        }
    }

    /**
     * Queue a Messenger-based JSON-RPC request for later processing.
     */
    public final void queueMessengerRequest(Message message) {
        // Parsing happens under the queue lock, so concurrent callers are appended one at a time.
        synchronized (this.pendingRequests) {
            try {
                Bundle data = message.getData();
                String string = data.getString("jsonrpc");
                if (string != null) {
                    // Malformed JSON throws here and is logged by the catch below, so nothing is
                    // queued for it.
                    JSONRPC2Request request = JSONRPC2Request.parse(string);
                    Intrinsics.checkNotNull(request);
                    // replyTo may be null when the sender set no reply Messenger; it is stored as
                    // it is.
                    Messenger replyTo = message.replyTo;
                    MessengerRequest messengerRequest = new MessengerRequest(request, replyTo);
                    this.pendingRequests.add(messengerRequest);
                    Log.d("PublicIPCService", "Added Messenger JSON-RPC request to pending queue, total pending: " + this.pendingRequests.size());
                } else {
                    Log.w("PublicIPCService", "Request body is null, skipping pending queue");
                }
            } catch (Exception e) {
                Log.e("PublicIPCService", "Failed to parse Messenger JSON-RPC request for pending queue", e);
            }
        }
    }

    /**
     * Send JSON-RPC response to the AIDL callback registered for the request.
     */
    public final void sendResponse(Object requestId, String jsonResponse) {
        RemoteServiceProxy callback;
        Log.d("PublicIPCService", "AIDL JSON-RPC response for request " + requestId + ": " + jsonResponse);
        // remove, rather than get, lets each id be answered once: a second response for the same
        // id finds no callback and is only logged.
        callback = requestId != null ? (RemoteServiceProxy) this.responseCallbacks.remove(requestId) : null;
        if (callback != null) {
            try {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The parcel holds an interface token followed by the JSON string and is sent
                    // as transaction code 1; flag 0 makes the call wait for the reply.
                    data.writeInterfaceToken("com.teltetix.mirrorbros.IJsonRpcResponseCallback");
                    data.writeString(jsonResponse);
                    callback.remote.transact(1, data, reply, 0);
                    // Rethrows an exception reported by the remote side; the finally block
                    // recycles both parcels on every path.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            } catch (RemoteException exception) {
                Log.w("PublicIPCService", "Failed to send JSON-RPC response to callback for request " + requestId, exception);
            }
        } else {
            Log.w("PublicIPCService", "No callback found for request ID: " + requestId);
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Flag 1 is Context.BIND_AUTO_CREATE, so RXService is created if it is not yet running.
        bindService(new Intent(this, (Class<?>) RXService.class), this.serviceConnection, 1);
        // Each bind makes a new Messenger and handler, replacing the previous one in the field.
        this.messenger = new Messenger(new Handler(new MessengerHandlerCallback(1, this)));
        // The extra must be present and true to get the Messenger binder; otherwise the AIDL stub
        // is returned.
        return (intent.hasExtra("use_messenger") && intent.getBooleanExtra("use_messenger", false)) ? this.messenger.getBinder() : this.binder;
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        unbindService(this.serviceConnection);
        return super.onUnbind(intent);
    }

}
