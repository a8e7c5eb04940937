/*
 * Runs one of several unrelated jobs, chosen by kind, with owner, payload, firstArg and secondArg
 * holding that job's inputs as kind-specific types that run() casts back. Kinds 0, 1 and 3 hand
 * work to the measurement service's queue, and kind 1 enqueues a kind 4 task. Kinds 2 and 4 call
 * the remote measurement service and return its result through an AtomicReference or the event
 * store. Other kinds send a JSON-RPC request, read length-prefixed messages from a projector
 * stream until it ends, close a cascading menu before opening a submenu, or (default) start a
 * non-blocking socket connect for a future. Kinds 2 and 6 wake threads waiting on a monitor when
 * they finish, whether or not the work succeeded.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;

import com.teltetix.falcon.Falcon$ProjectorInfo;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzo;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import com.koushikdutta.async.callback.ConnectCallback;
import app.cast.SocketSession;
import app.cast.TaggedDelegate;
import config.AppConstants;
import androidx.appcompat.view.menu.MenuBuilder;
import com.koushikdutta.async.SelectorWrapper;
import com.koushikdutta.async.future.SimpleFuture;
import app.pairing.PairingTask;
import app.projector.ProjectorManager;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.koushikdutta.async.util.StreamUtility;
import java.lang.reflect.Field;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable {
    /**
     * Not final because kind 7 replaces it with the connection info returned by
     * ProjectorManager.connect; the kind 7 constructor leaves it null until then.
     */
    public Object payload;
    public final Object owner;
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * The caller must pair kind with argument types matching the casts in run(), or run() fails
     * with ClassCastException. Kind 1 uses this constructor to build its kind 4 task, passing the
     * service as owner, the event as payload, the package name as firstArg and the callback as
     * secondArg.
     */
    public BackgroundTask(Object owner, Object payload, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        byte[] bundleEventData = null;
        switch (kind) {
            case 0: {
                // The service is reached through the ServiceTask's host and checked for thread and
                // initialization. Metadata is built before the PairingTask is queued with the two
                // strings and the shared reference.
                MeasurementService service = ((AppMeasurementHost) ((ServiceTask) owner).host).getMeasurementService();
                service.checkThread();
                service.ensureInitialized();
                zzo metadata = service.buildMetadata(false);
                String first = (String) firstArg;
                String second = (String) secondArg;
                AtomicReference atomicReference = (AtomicReference) this.payload;
                service.enqueue(new PairingTask(service, atomicReference, first, second, metadata));
                break;
            }
            case 1: {
                MeasurementService service = ((AppMeasurementDynamiteService) owner).a.getMeasurementService();
                service.checkThread();
                service.ensureInitialized();
                ExoPlayerImpl eventStore = service.getEventStore();
                // A nonzero status makes the callback receive an empty byte array at once. A zero
                // status hands the event to a kind 4 task on the service queue, which makes the
                // remote call.
                int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(((AppMeasurementHost) eventStore.host).context, 12451000);
                com.google.android.gms.internal.measurement.T_2 callback = (com.google.android.gms.internal.measurement.T_2) this.payload;
                if (status != 0) {
                    service.getLogger().error.log("Not bundling data. Service unavailable or out of date");
                    service.getEventStore().storeBundle(callback, new byte[0]);
                } else {
                    zzbg event = (zzbg) this.secondArg;
                    String packageName = (String) firstArg;
                    service.enqueue(new BackgroundTask(service, event, packageName, callback, 4));
                }
                break;
            }
            case 2: {
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // A thread waiting on this AtomicReference's monitor is woken by the notify()
                // calls below, which run under this lock as wait/notify requires.
                synchronized (atomicReference) {
                    try {
                        try {
                            MeasurementService service = (MeasurementService) this.owner;
                            MeasurementServiceInterface remote = service.remoteService;
                            // With no remote connected, only a warning is logged and the reference
                            // keeps its previous value, but notify() still runs so the waiter is
                            // not left blocked.
                            if (remote == null) {
                                service.getLogger().warning.log("Failed to get trigger URIs; not connected to service");
                            } else {
                                // A null firstArg throws here; the outer catch then notifies the
                                // waiter and rethrows.
                                Preconditions.checkNotNull((zzo) firstArg);
                                ((AtomicReference) this.payload).set(remote.getTriggerUris((Bundle) this.secondArg, (zzo) firstArg));
                                ((MeasurementService) this.owner).markServiceUsed();
                            }
                            ((AtomicReference) this.payload).notify();
                        } catch (RemoteException e) {
                            ((MeasurementService) this.owner).getLogger().warning.logException(e, "Failed to get trigger URIs; remote exception");
                            ((AtomicReference) this.payload).notify();
                        }
                    } catch (Throwable t) {
                        ((AtomicReference) this.payload).notify();
                        // The waiter has already been woken just above, so any other failure
                        // propagates without leaving it blocked.
                        throw t;
                    }
                }
                break;
            }
            case 3: {
                MeasurementService service = ((AppMeasurementDynamiteService) this.owner).a.getMeasurementService();
                service.checkThread();
                service.ensureInitialized();
                service.enqueue(new QueryTask(service, (String) this.firstArg, (String) this.secondArg, service.buildMetadata(false), (com.google.android.gms.internal.measurement.T_2) this.payload, 0));
                break;
            }
            case 4: {
                com.google.android.gms.internal.measurement.T_2 callback = (com.google.android.gms.internal.measurement.T_2) this.secondArg;
                MeasurementService service = (MeasurementService) this.owner;
                // The callback gets a store on every exit. It receives the remote bytes on
                // success, null when no remote is connected or the call throws RemoteException,
                // and whatever bundleEventData holds by then before any other throwable is
                // rethrown.
                try {
                    try {
                        MeasurementServiceInterface remote = service.remoteService;
                        if (remote == null) {
                            service.getLogger().warning.log("Discarding data. Failed to send event to service to bundle");
                        } else {
                            bundleEventData = remote.bundleEventData((zzbg) this.payload, (String) this.firstArg);
                            service.markServiceUsed();
                        }
                    } catch (RemoteException e) {
                        service.getLogger().warning.logException(e, "Failed to send event to the service to bundle");
                    }
                } catch (Throwable t) {
                    service.getEventStore().storeBundle(callback, bundleEventData);
                    throw t;
                }
                service.getEventStore().storeBundle(callback, bundleEventData);
                break;
            }
            case 5: {
                EventRelay relay = (EventRelay) this.owner;
                EventFactory eventFactory = relay.measurement.getEventFactory();
                MeasurementController controller = relay.measurement;
                controller.getClock().getClass();
                // createEvent gets secondArg (the constructor's name argument), the Bundle, the
                // fixed string "auto", the current wall-clock time in milliseconds and false.
                // dispatchEvent then gets firstArg (the constructor's event argument).
                long currentTimeMillis = System.currentTimeMillis();
                Bundle params = (Bundle) this.payload;
                zzbg event = eventFactory.createEvent((String) this.secondArg, params, "auto", currentTimeMillis, false);
                Preconditions.checkNotNull(event);
                controller.dispatchEvent(event, (String) this.firstArg);
                break;
            }
            case 6: {
                try {
                    try {
                        SocketSession socketSession = (SocketSession) this.owner;
                        JSONRPC2Session jsonRpcClient = socketSession.client;
                        String method = (String) this.firstArg;
                        int configValue = AppConstants.logLevel;
                        // With no client the request is skipped, but waiters on this task are
                        // still notified below.
                        if (jsonRpcClient != null) {
                            HashMap map = (HashMap) this.payload;
                            int requestId;
                            // The id is read and incremented under the session's lock, so
                            // concurrent kind 6 tasks on one session get distinct ids; with
                            // requestCount at 3, this request gets 3 and the next gets 4.
                            synchronized (socketSession) {
                                requestId = socketSession.requestCount++;
                            }
                            JSONRPC2Response response = jsonRpcClient.send(new JSONRPC2Request(method, map, Integer.valueOf(requestId)));
                            TaggedDelegate taggedDelegate = (TaggedDelegate) this.secondArg;
                            // The delegate is optional; when present, it receives the response of
                            // the blocking send.
                            if (taggedDelegate != null) {
                                taggedDelegate.onHandshakeResponse(response);
                            }
                        }
                    } catch (JSONRPC2SessionException e) {
                        // Session failures are printed and swallowed, so the task finishes
                        // normally and still notifies.
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    // Other throwables also wake waiters on this task before they are rethrown;
                    // the normal path does the same below.
                    synchronized (this) {
                        notifyAll();
                    }
                    throw t;
                }
                synchronized (this) {
                    notifyAll();
                }
                break;
            }
            case 7: {
                InetAddress inetAddress = (InetAddress) this.firstArg;
                InputStream inputStream = (InputStream) this.secondArg;
                ProjectorManager projectorManager = (ProjectorManager) this.owner;
                try {
                    try {
                        // If connect throws, payload stays null, and the null checks below treat
                        // the connection as not closed, so both an error and a closed notice are
                        // sent.
                        this.payload = projectorManager.connect(inetAddress);
                        ((Falcon$ProjectorInfo) this.payload).controlPort = 63630;
                        // Each message is a 4-byte little-endian length followed by a UTF-8 body
                        while (true) {
                            // A fresh 4-byte buffer is used for each message. The inner loop
                            // repeats because one read may return fewer bytes than asked for, such
                            // as 1 and then 3.
                            ByteBuffer header = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                            int read = 0;
                            while (read < header.capacity()) {
                                int n = inputStream.read(header.array(), read, header.capacity() - read);
                                if (n == -1) {
                                    break;
                                }
                                read += n;
                            }
                            // If the stream ends before a full header, including a clean end
                            // between messages, the outer loop exits normally and reaches the
                            // disconnect below.
                            if (read < header.capacity()) {
                                break;
                            }
                            // getInt reads from position 0 in little-endian order, so header bytes
                            // 10 00 00 00 give a length of 16.
                            int length = header.getInt();
                            // A negative length (high bit set in the fourth byte) raises
                            // IOException, which the catch below reports as an error.
                            if (length < 0) {
                                throw new IOException("Invalid message length: " + length);
                            }
                            // The initial capacity is capped at 8192, and bytes are read in chunks
                            // of at most 8192. A length of 20000 therefore needs at least three
                            // reads: 8192, 8192 and 3616.
                            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
                            byte[] chunk = new byte[8192];
                            int remaining = length;
                            // The loop runs until remaining reaches zero or read returns -1.
                            while (remaining > 0 && (read = inputStream.read(chunk, 0, Math.min(chunk.length, remaining))) != -1) {
                                body.write(chunk, 0, read);
                                remaining -= read;
                            }
                            int configValue = AppConstants.logLevel;
                            String message = new String(body.toByteArray(), "UTF-8");
                            // Each decoded message goes to onMessage before the next header is
                            // read.
                            projectorManager.onMessage((Falcon$ProjectorInfo) this.payload, message);
                        }
                    } catch (Exception e) {
                        // An error is reported only while the info is absent or not marked closed;
                        // once closed is set, failures stay silent.
                        if (this.payload == null || !((Falcon$ProjectorInfo) this.payload).closed) {
                            ProjectorManager.notifyError(projectorManager, inetAddress, e);
                        }
                    }
                } catch (Throwable t) {
                    // Errors that are not Exceptions still disconnect the address and, if not
                    // closed, send the closed notice before being rethrown.
                    ProjectorManager.disconnect(projectorManager, inetAddress);
                    if (this.payload == null || !((Falcon$ProjectorInfo) this.payload).closed) {
                        ProjectorManager.notifyClosed(projectorManager, inetAddress);
                    }
                    throw t;
                }
                // After an end of stream or a caught Exception, the address is disconnected, and a
                // closed notice follows unless the info is marked closed.
                ProjectorManager.disconnect(projectorManager, inetAddress);
                if (this.payload == null || !((Falcon$ProjectorInfo) this.payload).closed) {
                    ProjectorManager.notifyClosed(projectorManager, inetAddress);
                }
                break;
            }
            case 8: {
                Object menuEntry = this.payload;
                // The payload is optional. When present, its menu is closed, and the delegate's
                // mShouldCloseImmediately is true only for the close(false) call and is reset to
                // false after it.
                if (menuEntry != null) {
                    TaggedDelegate taggedDelegate = (TaggedDelegate) this.owner;
                    setField(taggedDelegate.getDelegate(), "mShouldCloseImmediately", true);
                    ((MenuBuilder) getField(menuEntry, "menu")).close(false);
                    setField(taggedDelegate.getDelegate(), "mShouldCloseImmediately", false);
                }
                MenuItem menuItem = (MenuItem) this.firstArg;
                // Only an enabled item with a submenu is performed, through the secondArg
                // MenuBuilder with flag value 4.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) this.secondArg).performItemAction(menuItem, null, 4);
                }
                break;
            }
            default: {
                SimpleFuture connectFuture = (SimpleFuture) this.payload;
                // If the future was cancelled before this runs, it gets no callback and no socket.
                if (!connectFuture.isCancelled()) {
                    setField(connectFuture, "callback", (ConnectCallback) this.firstArg);
                    SocketChannel socketChannel = null;
                    SelectionKey selectionKey = null;
                    try {
                        socketChannel = SocketChannel.open();
                        setField(connectFuture, "socket", socketChannel);
                        // register() needs a non-blocking channel and throws
                        // IllegalBlockingModeException otherwise; interest set 8 is
                        // SelectionKey.OP_CONNECT.
                        socketChannel.configureBlocking(false);
                        selectionKey = socketChannel.register(((SelectorWrapper) getField(this.owner, "mSelector")).getSelector(), 8);
                        // Code that receives the selected key can get the future back with
                        // attachment().
                        selectionKey.attach(connectFuture);
                        // On a non-blocking channel, connect() may return before the connection
                        // completes; completion is then signalled through the selector.
                        socketChannel.connect((InetSocketAddress) this.secondArg);
                    } catch (Throwable t) {
                        // Any failure cancels the key if one was made and closes the channel
                        // quietly. The future is completed with the cause wrapped in
                        // RuntimeException, so the failure reaches the caller through the future,
                        // not from run().
                        if (selectionKey != null) {
                            selectionKey.cancel();
                        }
                        StreamUtility.closeQuietly(socketChannel);
                        connectFuture.setComplete(new RuntimeException(t));
                    }
                }
                return;
            }
        }
    }

    // Fields that appcompat's CascadingMenuPopup (kind 8) and AndroidAsync's AsyncServer (default)
    // keep package-private or private are reached by reflection.
    private static Object getField(Object target, String name) {
        try {
            // getDeclaredField searches only the target's own runtime class, not its superclasses.
            // A missing field or failed access becomes an IllegalStateException.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field is found the same way as in getField. A value of the wrong type makes Field.set
     * throw IllegalArgumentException, which is not a ReflectiveOperationException and is not
     * caught here.
     */
    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a kind 5 task: the event string goes to firstArg and the name goes to secondArg,
     * which run() passes to createEvent.
     */
    public BackgroundTask(EventRelay relay, String event, String name, Bundle params) {
        kind = 5;
        this.owner = relay;
        this.firstArg = event;
        this.secondArg = name;
        this.payload = params;
    }

    /**
     * Builds a kind 1 task: callback in payload, event in secondArg, package name in firstArg.
     */
    public BackgroundTask(AppMeasurementDynamiteService owner, com.google.android.gms.internal.measurement.T_2 callback, zzbg event, String packageName) {
        this.kind = 1;
        this.owner = owner;
        this.payload = callback;
        this.secondArg = event;
        this.firstArg = packageName;
    }

    /**
     * Builds a kind 6 task: method name in firstArg, request params in payload, optional delegate
     * in secondArg.
     */
    public BackgroundTask(SocketSession session, String name, HashMap params, TaggedDelegate taggedDelegate) {
        this.kind = 6;
        this.owner = session;
        this.firstArg = name;
        this.payload = params;
        this.secondArg = taggedDelegate;
    }

    /**
     * Builds a kind 7 task. The int parameter is not stored, and payload stays null until run()
     * connects.
     */
    public BackgroundTask(ProjectorManager projectorManager, InetAddress inetAddress, InputStream inputStream, int i) {
        this.kind = 7;
        this.owner = projectorManager;
        this.firstArg = inetAddress;
        this.secondArg = inputStream;
    }
}
