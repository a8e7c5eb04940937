/*
 * ServiceConnection whose variant picks both the owner type and what happens on bind and unbind.
 * Variant 0 hands DevicePairingActivity its PublicIPCService interface. Variant 1 gives a
 * SessionTable a Messenger and flushes the messages queued while it had none. Variant 2 attaches
 * the RXService display view to MainActivity and moves its event dispatcher to the connecting
 * state. Any other variant gives PublicIPCService an AirControl adaptor over RXService and replays
 * requests that arrived before the bind. On disconnect, variants 0 and 1 clear the stored handle
 * and the rest only log.
 */
package app.pairing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.PublicIPCService;
import com.teltetix.mirrorbros.R;
import com.teltetix.mirrorbros.RXService;
import com.teltetix.mirrorbros.aircontrol.AirControlJsonRpcAdaptor;
import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import app.flow.QueuedMessageSender;

import app.session.SessionTable;

import app.control2.ConnectingState;
import app.control2.HomeReadyCallback;
import app.control2.AidlRequest;
import app.control2.MessengerRequest;
import app.control2.PublicIpcServiceProxy;
import app.control2.PublicIpcService;
import app.control2.RXServiceBinder;
import app.control2.RequestBase;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final int variant;
    public final Object owner;

    public ServiceConnectionHandler(int i, Object obj) {
        this.variant = i;
        this.owner = obj;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        PublicIpcService ipcService = null;
        switch (this.variant) {
            case 0:
                // Read only for its side effect of initializing the class
                int unused = PublicIPCService.NO_FLAGS;
                // The binder is resolved the way an AIDL asInterface does it. A binder in the same
                // process yields its local implementation directly, and a remote one is wrapped in
                // a proxy that forwards calls over it. A null binder leaves the service null.
                if (iBinder != null) {
                    IInterface localInterface = iBinder.queryLocalInterface("com.teltetix.mirrorbros.IPublicIPCService");
                    if (localInterface == null || !(localInterface instanceof PublicIpcService)) {
                        PublicIpcServiceProxy proxy = new PublicIpcServiceProxy();
                        ipcService = proxy;
                        proxy.remote = iBinder;
                    } else {
                        ipcService = (PublicIpcService) localInterface;
                    }
                }
                DevicePairingActivity devicePairingActivity = (DevicePairingActivity) this.owner;
                devicePairingActivity.pairingService = ipcService;
                // bound is set even when the binder was null, so code that checks bound must still
                // handle a null pairingService.
                devicePairingActivity.bound = true;
                Log.d("DevicePairingActivity", "PublicIPCService connected");
                return;
            case 1:
                SessionTable sessionTable = (SessionTable) this.owner;
                StringBuilder sb = new StringBuilder("Connected to SessionLifecycleService. Queue size ");
                LinkedBlockingDeque linkedBlockingDeque = (LinkedBlockingDeque) sessionTable.queue;
                sb.append(linkedBlockingDeque.size());
                Log.d("SessionLifecycleClient", sb.toString());
                sessionTable.messenger = new Messenger(iBinder);
                ArrayList arrayList = new ArrayList();
                // Draining into a separate list empties the queue before the coroutine starts, so
                // each backlog is handed over once and the deque is free for new messages.
                linkedBlockingDeque.drainTo(arrayList);
                // The backlog is sent from a coroutine on the table's own context, not on the
                // binder callback thread.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope((CoroutineContext) sessionTable.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QueuedMessageSender(sessionTable, arrayList, null));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(componentName, "className");
                Intrinsics.checkNotNullParameter(iBinder, "service");
                Log.d("MainActivity", "onServiceConnected");
                MainActivity mainActivity = (MainActivity) this.owner;
                // This cast succeeds only for the local binder of a service in this process; any
                // other binder throws ClassCastException.
                mainActivity.rxService = ((RXServiceBinder) iBinder).service;
                mainActivity.findViewById(R.id.textureViewContainer).setVisibility(View.INVISIBLE);
                ViewGroup viewGroup = (ViewGroup) mainActivity.findViewById(R.id.textureViewWrapper);
                viewGroup.setKeepScreenOn(true);
                // Window flag 128 is the keep-screen-on flag named in the log below;
                // setKeepScreenOn on the view above applies only while that view is visible.
                mainActivity.getWindow().addFlags(128);
                Log.d("MainActivity", "onServiceConnected: attach service view to activity. " + this);
                Log.d("MainActivity", "onServiceConnected: FLAG_KEEP_SCREEN_ON has been set to prevent system sleep");
                // Focus is captured before the display view is inserted and requested again
                // afterwards, so the view that held focus gets it back.
                View currentFocus = mainActivity.getCurrentFocus();
                RXService rXService = mainActivity.rxService;
                Intrinsics.checkNotNull(rXService);
                // Index 0 puts the display view first in drawing order, behind children the
                // wrapper already holds.
                viewGroup.addView(rXService.getDisplayView(), 0);
                if (currentFocus != null) {
                    currentFocus.requestFocus();
                }
                RXService rXService2 = mainActivity.rxService;
                Intrinsics.checkNotNull(rXService2);
                rXService2.homeReadyCallback = new HomeReadyCallback(mainActivity);
                mainActivity.eventDispatcher.transition(ConnectingState.INSTANCE);
                return;
            default:
                Intrinsics.checkNotNullParameter(componentName, "className");
                Intrinsics.checkNotNullParameter(iBinder, "service");
                RXService service = ((RXServiceBinder) iBinder).service;
                ((PublicIPCService) this.owner).jsonRpcAdaptor = new AirControlJsonRpcAdaptor(service);
                PublicIPCService mService = (PublicIPCService) this.owner;
                // The lock is held through the whole replay and the clear, so a request added
                // under the same lock cannot land between processing and clearing.
                synchronized (mService.pendingRequests) {
                    Log.d("PublicIPCService", "Processing " + mService.pendingRequests.size() + " pending requests");
                    for (RequestBase requestBase : (ArrayList<RequestBase>) mService.pendingRequests) {
                        try {
                            // Messenger requests reply through replyTo and AIDL requests through
                            // their callback, with the other target passed as null. Requests of
                            // any other kind are skipped and still cleared.
                            if (requestBase instanceof MessengerRequest) {
                                mService.processRequest(((MessengerRequest) requestBase).jsonRpcRequest, null, ((MessengerRequest) requestBase).replyTo);
                            } else if (requestBase instanceof AidlRequest) {
                                mService.processRequest(((AidlRequest) requestBase).jsonRpcRequest, ((AidlRequest) requestBase).callback, null);
                            }
                        } catch (Exception e) {
                            Log.e("PublicIPCService", "Failed to process pending request", e);
                        }
                    }
                    mService.pendingRequests.clear();
                }
                Log.d("PublicIPCService", "onServiceConnected: " + componentName + ", " + service);
                return;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.variant) {
            case 0:
                DevicePairingActivity devicePairingActivity = (DevicePairingActivity) this.owner;
                devicePairingActivity.pairingService = null;
                devicePairingActivity.bound = false;
                Log.d("DevicePairingActivity", "PublicIPCService disconnected");
                return;
            case 1:
                Log.d("SessionLifecycleClient", "Disconnected from SessionLifecycleService");
                SessionTable sessionTable = (SessionTable) this.owner;
                // With the messenger null, the table has no live channel until the next connect.
                sessionTable.messenger = null;
                sessionTable.getClass();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(componentName, "className");
                Log.d("MainActivity", "onServiceDisconnected");
                return;
            default:
                Log.d("PublicIPCService", "onServiceDisconnected: " + componentName);
                return;
        }
    }
}
