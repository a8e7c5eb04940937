/*
 * Represents one remote-control mirroring session over an accepted socket. It owns the JSON-RPC
 * connection, the video player and session view, and a layout that shows the video with a pointer
 * image on top. The constructor starts the connection's receiver and heartbeat, and
 * ControlUnitCallbacks feeds incoming events back into this unit. Replies to stream requests go
 * out through the connection as encoded JSON-RPC messages, and teardown runs through
 * notifyDisconnect, which releases local resources before closing the connection. The player, view
 * and event sink fields start null, and each method here that touches them checks for null first.
 */
package app.remotecontrol2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function1;
import app.remotecontrol2.SendHeaderTask;
import app.connection.ConnectionInfo;
import app.control2.AbstractVideoSession;
import app.control2.DeviceListener;
import app.control2.MediaSize;
import app.control2.Protocol;
import app.control2.SessionApi;
import app.session.SessionTable;
import app.dispatch.FailureAction;
import app.messaging.MessageTask;
import runtime.tasks.TaskRunnable;
import app.options.ControlOptions;
import app.crypto.CipherConfig;
import app.remotecontrol.HeartbeatWatchdog;
import app.remotecontrol.RemoteControlSession;
import app.remotecontrol.RequestDecision;
import app.session.StreamClient;
import app.support.CompanionHolder;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

public final class ControlUnit extends CompanionHolder implements SessionApi, DeviceListener {
    public StreamClient eventSink;
    public WifiDisplayPlayer videoPlayer;
    public WifiDisplaySessionView player;
    public Map parameters;
    /**
     * When true, a back key press that reaches this unit while no session view exists disconnects
     * the session; ControlTask clears it when the display ends.
     */
    public boolean disconnectOnBack;
    public HandlerThread handlerThread;
    public Thread receiverThread;
    public final app.control2.ControlUnit mirrorSession;
    public final ConnectionInfo serverInfo;
    public final ControlOptions options;
    public final Function1 sessionCallback;
    public final Function1 descriptionCallback;
    public final MessageTask airHolder;
    public final RelativeLayout displayLayout;
    public final ImageView displayImage;
    public final app.control2.ControlUnit hostSession;
    public final app.control2.ControlUnit controlSession;
    public final app.control2.ControlUnit audioSession;
    public final RemoteControlSession connection;
    public final Handler mainHandler;
    public final String sessionId;
    public final Protocol protocol;

    public ControlUnit(Context context, CipherConfig remoteListener, Socket remoteSocket, app.control2.ControlUnit coordinator,
            ConnectionInfo serverInfo, ControlOptions options, Function1 sessionCallback,
            Function1 descriptionCallback, MessageTask airHolder) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(remoteSocket, "remoteSocket");
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        // The same coordinator, which may be null, is stored in mirrorSession, hostSession,
        // controlSession and audioSession, and every user of those fields null-checks them.
        this.mirrorSession = coordinator;
        this.serverInfo = serverInfo;
        this.options = options;
        this.sessionCallback = sessionCallback;
        this.descriptionCallback = descriptionCallback;
        this.airHolder = airHolder;
        this.displayLayout = new RelativeLayout(context);
        this.displayImage = new ImageView(context);
        this.hostSession = coordinator;
        this.controlSession = coordinator;
        this.audioSession = coordinator;
        RemoteControlSession connection = new RemoteControlSession(remoteSocket, new ControlUnitCallbacks(this), remoteListener);
        // Start the receiver thread once, then schedule the periodic task
        SessionTable connectionInfo = connection.sender;
        // The receiving flag lets at most one receiver thread start for this sender, even if setup
        // runs again on the same sender.
        if (!(Boolean) connectionInfo.receiving) {
            connectionInfo.receiving = Boolean.TRUE;
            new Thread(new TaskRunnable(2, connectionInfo), "EZRemote Connection - Receiver").start();
        }
        if (((Socket) connectionInfo.socket).isConnected()) {
            connection.device.getClass();
        }
        connection.lastHeartbeatTime = System.currentTimeMillis();
        // The watchdog first runs 10 seconds after construction and then every 5 seconds.
        // lastHeartbeatTime is set just before scheduling, so the first check measures from
        // construction.
        connection.heartbeatTimer.schedule(new HeartbeatWatchdog(connection), 10000L, 5000L);
        this.connection = connection;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // InetAddress.toString() gives "hostname/literal-ip", with an empty hostname part when
        // none is resolved, so the id takes the form "/<ip>:<port>".
        this.sessionId = ((Socket) this.connection.sender.socket).getInetAddress().toString() + ":" + ((Socket) this.connection.sender.socket).getPort();
        this.protocol = Protocol.EZDisplay;
    }

    @Override
    public final void onMessage(String address) {
        Intrinsics.checkNotNullParameter(address, "address");
        RemoteControlSession connection = this.connection;
        connection.getClass();
        HashMap map = new HashMap<>();
        map.put("ip_address", address);
        // Asks the peer to cancel its stream request for the given address; the message is built,
        // logged, encoded and sent in that order.
        String request = connection.dispatcher.buildRequest("common.cancel_request_stream", map);
        Log.d("RemoteControl", "reply to tx : " + request);
        connection.sendRaw(connection.encodeMessage(request));
    }

    @Override
    public final void onDeviceAdded(RequestDecision decision) {
        RemoteControlSession connection = this.connection;
        connection.getClass();
        HashMap map = new HashMap<>();
        map.put("result", decision.label);
        // A fullscreen decision replaces its own label and is sent as "allow"; every other
        // decision sends its label unchanged.
        if (decision == RequestDecision.fullscreen) {
            map.put("result", "allow");
        }
        String request = connection.dispatcher.buildRequest("common.answer_request_stream", map);
        Log.d("RemoteControl", "reply to tx : " + request);
        connection.sendRaw(connection.encodeMessage(request));
    }

    @Override
    public final String getAddress() {
        String hostAddress = ((Socket) this.connection.sender.socket).getInetAddress().getHostAddress();
        Intrinsics.checkNotNullExpressionValue(hostAddress, "getAddress(...)");
        return hostAddress;
    }

    @Override
    public final View getDisplayView() {
        return this.displayLayout;
    }

    @Override
    public final MediaSize getMediaSize() {
        MediaSize mediaSize;
        WifiDisplayPlayer player = this.videoPlayer;
        if (player != null) {
            mediaSize = player.videoDecoder.getMediaSize();
        } else {
            mediaSize = null;
        }
        // Falls back to a 0x0 size both when no player exists and when its decoder reports no
        // size, so callers never receive null.
        return mediaSize == null ? new MediaSize(0, 0) : mediaSize;
    }

    @Override
    public final Protocol getProtocol() {
        return this.protocol;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final void go() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onDeviceRemoved(RequestDecision decision) {
        RemoteControlSession connection = this.connection;
        connection.getClass();
        HashMap map = new HashMap<>();
        map.put("result", decision.label);
        if (decision == RequestDecision.fullscreen) {
            map.put("result", "allow");
        }
        // Uses the same label mapping as onDeviceAdded but answers through the fullscreen method;
        // ControlUnitCallbacks.onHostAnswer reaches this after a host decision.
        String request = connection.dispatcher.buildRequest("common.answer_request_stream_fullscreen", map);
        Log.d("RemoteControl", "reply to tx : " + request);
        connection.sendRaw(connection.encodeMessage(request));
    }

    @Override
    public final void notifyDisconnect() {
        // releaseSession runs first, so the event sink headers, view teardown and player release
        // all happen before the JSON-RPC connection is closed.
        releaseSession();
        this.connection.disconnect();
    }

    /**
     * Posts two header tasks to the event sink (types 2 and 4, zero values, then 3), tells the
     * session view to disconnect, interrupts the receiver thread and releases the video player.
     * Each field is set to null after use, so a second call finds nothing to release.
     */
    public final void releaseSession() {
        StreamClient client = this.eventSink;
        Integer zero = 0;
        if (client != null) {
            Integer type = 2;
            client.post2(new SendHeaderTask(client, type, zero, zero, 3));
        }
        StreamClient client2 = this.eventSink;
        if (client2 != null) {
            Integer type2 = 4;
            client2.post2(new SendHeaderTask(client2, type2, zero, zero, 3));
        }
        AbstractVideoSession session = this.player;
        if (session != null) {
            session.notifyDisconnect();
        }
        this.player = null;
        Thread thread = this.receiverThread;
        if (thread != null) {
            thread.interrupt();
        }
        this.receiverThread = null;
        // The player is released and cleared under the unit's lock, so another thread
        // synchronizing on this unit never sees a player that is released but still assigned.
        synchronized (this) {
            WifiDisplayPlayer player = this.videoPlayer;
            if (player != null) {
                player.release();
            }
            this.videoPlayer = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        WifiDisplayPlayer player = this.videoPlayer;
        if (player != null) {
            player.videoDecoder.onConfigurationChanged(configuration);
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        // An active session view gets the key first and its answer is returned as is; the back key
        // rule below applies only when no view exists.
        AbstractVideoSession session = this.player;
        if (session != null) {
            return session.onKeyEvent(keyEvent);
        }
        // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so only the press of the back
        // key disconnects, not its release. The event is then reported as handled.
        if (this.disconnectOnBack && keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 4) {
            notifyDisconnect();
            return true;
        }
        return false;
    }

    public final void assignHostRole() {
        RemoteControlSession connection = this.connection;
        connection.getClass();
        HashMap<String, Object> map = new HashMap<>();
        map.put("role", "host");
        // The request id takes the dispatcher's current counter and then increments it, so each
        // request gets a fresh id. On success TaskRunnable(1, connection) runs, and a failure goes
        // to FailureAction(16) instead of propagating.
        connection.sendRequest(new JSONRPC2Request("common.assign_role", map, Integer.valueOf(connection.dispatcher.nextId++))).thenRun(new TaskRunnable(1, connection)).exceptionally(new FailureAction(16));
    }

    @Override
    public final void setMute(boolean mute) {
        WifiDisplayPlayer player = this.videoPlayer;
        if (player != null) {
            // Mute and volume only reach an existing player's timer; with no player the call has
            // no effect.
            player.timer.setMuted(mute);
        }
    }

    @Override
    public final void setVolume(float volume) {
        WifiDisplayPlayer player = this.videoPlayer;
        if (player != null) {
            player.timer.setVolume(volume);
        }
    }
}
