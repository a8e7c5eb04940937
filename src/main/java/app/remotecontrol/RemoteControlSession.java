/*
 * Runs one remote-control connection over a socket using JSON-RPC 2.0 text, AES-encrypted when a
 * CipherConfig is given. Outgoing text passes through encodeMessage and sendRaw, which posts each
 * write as a SessionTask onto a dedicated HandlerThread, so writes leave in the order they were
 * posted and off the caller's thread. Incoming text reaches onMessage, which sorts it three ways.
 * Requests go to the RpcDispatcher, notifications go to handlers by method name, and responses
 * complete the futures that sendRequest stored in pendingResponses. disconnect sends a last
 * notification, stops the heartbeat timer and closes the socket on the worker thread.
 */
package app.remotecontrol;

import java.util.concurrent.CompletableFuture;

import text.TextFormat;
import app.crypto.CipherConfig;
import app.session.SessionTable;
import app.dispatch.ConnectionCallback;
import app.remotecontrol2.ControlUnitCallbacks;
import app.support.DeviceUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import app.remotecontrol.RemoteSocketCallback;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Timer;

public final class RemoteControlSession {
    /**
     * Null selects plain protocol 2; otherwise its key encrypts outgoing text here and decrypts
     * type 7 input in SessionTask.
     */
    public final CipherConfig cipherConfig;

    public final ControlUnitCallbacks device;

    public final RpcDispatcher dispatcher;

    /**
     * Maps a request ID (Integer) to the future that is completed when the matching response
     * arrives.
     */
    public final HashMap pendingResponses;

    /**
     * Connection record shared with SessionTask, set once in the constructor: it holds the socket,
     * the worker thread's Handler and the receive callback.
     */
    public SessionTable sender = null;

    /**
     * Looper thread that runs every posted socket write and the final close.
     */
    public HandlerThread workerThread = null;

    /**
     * disconnect cancels this timer, and after that it accepts no new tasks.
     */
    public final Timer heartbeatTimer;

    /**
     * Wall-clock milliseconds of the latest heartbeat: HeartbeatHandler writes it and
     * HeartbeatWatchdog reads it. It stays 0 until the first heartbeat.
     */
    public long lastHeartbeatTime = 0L;

    public RemoteControlSession(Socket socket, ControlUnitCallbacks device, CipherConfig cipherConfig) {
        super();

        this.cipherConfig = cipherConfig;
        this.device = device;

        pendingResponses = new HashMap<>();
        heartbeatTimer = new Timer("EZRemote Heartbeat Timer");
        dispatcher = new RpcDispatcher();

        HandlerThread thread = new HandlerThread("RemoteControl - remoteSocketThread");
        workerThread = thread;
        // The thread must be running before getLooper below, which waits until the looper is
        // ready.
        thread.start();

        RemoteSocketCallback callback = new RemoteSocketCallback(this, device);
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);

        SessionTable connection = new SessionTable(7, false);
        connection.receiving = Boolean.FALSE;
        connection.socket = socket;
        connection.handler = handler;
        connection.callback = callback;
        sender = connection;

        RpcDispatcher dispatcher = this.dispatcher;
        // Each request name maps to a ServiceRequestHandler kind, and registerHandler keeps only
        // the first handler for a name.
        dispatcher.registerHandler("common.set_device_description", new ServiceRequestHandler(this, 2));
        dispatcher.registerHandler("common.get_service", new ServiceRequestHandler(this, 3));
        dispatcher.registerHandler("common.request_stream", new ServiceRequestHandler(this, 4));
        dispatcher.registerHandler("common.request_stream_fullscreen", new ServiceRequestHandler(this, 5));
        dispatcher.registerHandler("common.answer_request_stream_fullscreen", new ServiceRequestHandler(this, 6));
        dispatcher.registerHandler("common.answer_request_stream", new ServiceRequestHandler(this, 7));
        dispatcher.registerHandler("common.cancel_request_stream", new ServiceRequestHandler(this, 8));
        dispatcher.registerHandler("common.disconnect_all", new ServiceRequestHandler(this, 0));
        dispatcher.registerHandler("common.get_device_description", new ServiceRequestHandler(this, 1));

        HeartbeatHandler heartbeatHandler = new HeartbeatHandler((RemoteControlSession) this);
        // Notification handlers go straight into the dispatcher's map, with the same
        // first-one-wins check that registerHandler uses.
        HashMap handlerMap = dispatcher.notificationHandlers;
        if (!handlerMap.containsKey("heartbeat")) {
            handlerMap.put("heartbeat", heartbeatHandler);
        }

        // Kind 0 forwards cursor image data to the device, and kind 1 moves the cursor frame to
        // the given x and y.
        RemoteEventHandler cursorIconHandler = new RemoteEventHandler(this, 0);
        if (!handlerMap.containsKey("app_tx_mouse_icon_change")) {
            handlerMap.put("app_tx_mouse_icon_change", cursorIconHandler);
        }

        RemoteEventHandler cursorPositionHandler = new RemoteEventHandler(this, 1);
        if (!handlerMap.containsKey("app_tx_mouse_coordinate")) {
            handlerMap.put("app_tx_mouse_coordinate", cursorPositionHandler);
        }
    }

    // Plain messages use protocol 2, encrypted ones protocol 3.
    public final String encodeMessage(String message) {
        CipherConfig config = this.cipherConfig;
        String formatted;

        if (config == null) {
            formatted = TextFormat.withPrefix("JSONRPC:2:", message);
        } else {
            formatted = "JSONRPC:3:" + DeviceUtils.encryptAesBase64(message, config.key, "AES/CBC/PKCS5Padding");
        }

        return formatted;
    }

    public final void onMessage(String str) {
        JSONRPC2Message parsed;
        boolean isRequest;

        try {
            // On a parse failure the exception is printed and the message dropped, and no error
            // reply goes back to the peer.
            parsed = JSONRPC2Message.parse(str);
            isRequest = parsed instanceof JSONRPC2Request;
        } catch (JSONRPC2ParseException e) {
            e.printStackTrace();
            return;
        }

        if (isRequest) {
            Log.d("RemoteControl", "JSONRPC2Request: " + str);

            // Dispatch returns a future of the reply in every case; ConnectionCallback receives
            // that reply asynchronously once the future completes.
            CompletableFuture puzzleBoard = dispatcher.dispatchRequest((JSONRPC2Request) parsed);
            ConnectionCallback cb = new ConnectionCallback(7, this);
            puzzleBoard.thenAcceptAsync(cb);
            return;
        }

        if (parsed instanceof JSONRPC2Notification) {
            Log.d("RemoteControl", "JSONRPC2Notification: " + str);

            RpcDispatcher dispatcher = this.dispatcher;
            JSONRPC2Notification notification = (JSONRPC2Notification) parsed;

            String method = notification.getMethod();
            HashMap<String, NotificationHandler> notificationHandlers = dispatcher.notificationHandlers;

            // A notification with no registered handler is ignored, apart from the debug log
            // above.
            if (notificationHandlers.containsKey(method)) {
                ((NotificationHandler) notificationHandlers.get(method)).handle(notification);
            }
            return;
        }

        if (parsed instanceof JSONRPC2Response) {
            Log.d("RemoteControl", "JSONRPC2Response: " + str);

            JSONRPC2Response response = (JSONRPC2Response) parsed;

            // A response without an ID can't match a pending request, so it is dropped.
            if (response.getID() != null) {
                // The cast requires a Long ID, but sendRequest stores Integer keys. intValue makes
                // the boxed key an Integer so the lookup can match, e.g. ID 5L looks up Integer 5.
                int key = ((Long) response.getID()).intValue();
                HashMap pendings = pendingResponses;

                // remove both finds and clears the entry, so a second response with the same ID
                // finds nothing and is ignored.
                CompletableFuture puzzleBoard = (CompletableFuture) pendings.remove(key);
                if (puzzleBoard != null) {
                    puzzleBoard.complete(response);
                }
            }
            return;
        }

        Log.w("RemoteControl", "Warning!!! Unexpected behaviour");
        Log.d("RemoteControl", "str: " + str);
    }

    public final CompletableFuture sendRequest(JSONRPC2Request request) {
        // The request must carry an Integer ID, because onMessage uses that ID to find and
        // complete the future.
        Integer requestId = (Integer) request.getID();
        String payload = encodeMessage(request.toString());

        CompletableFuture puzzleBoard = new CompletableFuture();
        // The future is stored before the send is queued, so a fast reply can't arrive before its
        // entry exists.
        pendingResponses.put(requestId, puzzleBoard);
        sendRaw(payload);

        return puzzleBoard;
    }

    public final void sendRaw(String payload) {
        Log.d("RemoteControl", "send to tx: " + payload);

        SessionTable conn = this.sender;
        // Kind 0 writes the payload as a length-prefixed frame. Posting to the single looper keeps
        // frames in call order.
        SessionTask task = new SessionTask(conn, payload, 0);
        ((Handler) conn.handler).post(task);
    }

    /**
     * The goodbye write and then the close are queued before quitSafely. Posts made after the
     * looper quits are refused, so later sendRaw calls are dropped. When the watchdog calls this,
     * Timer allows cancel from its own task.
     */
    public final void disconnect() {
        HashMap data = new HashMap();
        // The notification's params come from TextFormat.putFields plus a fixed data field; it
        // goes out through the same write queue, ahead of the close.
        TextFormat.putFields(1, data, "id", 8, "size");
        data.put("data", "AAAAAAAAAAA=");

        JSONRPC2Notification notification = new JSONRPC2Notification("common.data_passthrough", data);
        sendRaw(encodeMessage(notification.toString()));

        Timer timer = this.heartbeatTimer;
        timer.cancel();
        // cancel already stops future runs of the watchdog; purge also clears the cancelled tasks
        // from the timer's queue.
        timer.purge();

        SessionTable conn = this.sender;
        // The socket is closed last, after the queued writes; a failure to close is only logged.
        ((Handler) conn.handler).post(() -> {
            try {
                ((Socket) conn.socket).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // quitSafely lets writes already posted, including the close, run before the looper stops.
        workerThread.quitSafely();
    }
}
