/*
 * Receives events from the remote-control connection and the video session and turns them into
 * actions on the owning ControlUnit. Host decisions on stream and fullscreen requests are matched
 * against the coordinator's sessions. Each decision is then forwarded to the matching sessions'
 * DeviceListener methods, which send the JSON-RPC answer back. Playback events are reported to the
 * unit's event sink as numeric commands, and view work is posted to the unit's main handler.
 */
package app.remotecontrol2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.ViewParent;

import app.airplay.RemoveVideoViewTask;
import java.util.concurrent.CompletableFuture;
import kotlin.jvm.functions.Function1;
import app.control2.AbstractVideoSession;
import app.control2.DeviceListener;
import app.control2.DisconnectListener;
import app.control2.SessionApi;
import app.remotecontrol.RemoteSessionCallback;
import app.dispatch.TaskDispatcher;
import app.events.EventCallback;
import app.layout2.LayoutConductor;
import app.remotecontrol.RequestDecision;
import app.session.StreamClient;
import kotlin.collections.CollectionsKt;
import app.video.session.VideoSessionListener;

import cast.web.DispatchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ControlUnitCallbacks implements DisconnectListener, VideoSessionListener, RemoteSessionCallback {
    public final ControlUnit controlUnit;

    public ControlUnitCallbacks(ControlUnit controlUnit) {
        this.controlUnit = controlUnit;
    }

    @Override
    public void onHostAnswer(String replyTo, RequestDecision reply) {
        Intrinsics.checkNotNullParameter(replyTo, "replyTo");
        app.control2.ControlUnit control = controlUnit.controlSession;
        if (control != null) {
            Log.d("ControlUnit", "onHostAnswerFullScreen: to: " + replyTo + ", reply: " + reply);
            // Only the first session matching replyTo receives a fullscreen answer; any further
            // matches are ignored.
            ArrayList list = control.findSessions(replyTo, null);
            SessionApi session = list != null ? (SessionApi) CollectionsKt.firstOrNull(list) : null;
            if (session != null) {
                if (reply == RequestDecision.allow) {
                    LayoutConductor layoutConductor = control.sessionManager;
                    // An allow decision first starts a layout update through the session manager
                    // and runs TaskDispatcher(21) when that future completes. The answer below is
                    // sent for every decision and does not wait for that future.
                    layoutConductor.broadcastException(session).thenRun(new TaskDispatcher(control, session, 21));
                }
                DeviceListener session2 = session instanceof DeviceListener ? (DeviceListener) session : null;
                if (session2 != null) {
                    // onDeviceRemoved sends the answer through the fullscreen answer method,
                    // mapping fullscreen to "allow".
                    session2.onDeviceRemoved(reply);
                }
            }
        }
    }

    @Override
    public void onRequestStreamAnswer(String replyTo, RequestDecision reply) {
        Intrinsics.checkNotNullParameter(replyTo, "replyTo");
        app.control2.ControlUnit control = controlUnit.controlSession;
        if (control != null) {
            Log.d("ControlUnit", "onHostAnswerRequestStream: to: " + replyTo + ", reply: " + reply);
            if (reply == RequestDecision.fullscreen) {
                // A fullscreen decision disconnects every session first. The answer then goes to
                // all sessions matching replyTo, not only the first.
                control.disconnectAll();
            }
            List list = control.findSessions(replyTo, null);
            if (list != null) {
                for (SessionApi session : (List<SessionApi>) list) {
                    DeviceListener session2 = session instanceof DeviceListener ? (DeviceListener) session : null;
                    if (session2 != null) {
                        session2.onDeviceAdded(reply);
                    }
                }
            }
        }
    }

    @Override
    public void onBitmapReceived(String bitmapString) {
        // Flag 0 is Base64.DEFAULT. Decoding runs on the calling thread and only the result is
        // posted to the main thread. BitmapFactory.decodeByteArray returns null for bytes that are
        // not a decodable image, and that null is passed on as is.
        byte[] bytes = Base64.decode(bitmapString, 0);
        Intrinsics.checkNotNullExpressionValue(bytes, "decode(...)");
        Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ControlUnit unit = this.controlUnit;
        unit.mainHandler.post(new DispatchTask(unit, bitmapDecodeByteArray, 2));
    }

    @Override
    public CompletableFuture onRemoteDescription(Map videoSessionParams) {
        ControlUnit unit = this.controlUnit;
        // The parameters are stored on the unit and also on the current player, if there is one,
        // so a player created before the description still receives it.
        unit.parameters = videoSessionParams;
        WifiDisplayPlayer player = unit.videoPlayer;
        if (player != null) {
            player.txInfo = videoSessionParams;
        }
        Function1 callback = unit.descriptionCallback;
        if (callback != null) {
            callback.invoke(unit);
        }
        app.control2.ControlUnit hostSession = unit.hostSession;
        if (hostSession != null) {
            Log.d("ControlUnit", "onRemoteSetDescription: " + unit.sessionId);
            hostSession.sessionList.getClass();
            // A host role is requested only when a coordinator is present, and only after the
            // description callback has run.
            unit.assignHostRole();
        }
        // The returned future completes on the common pool with EventCallback(18)'s value,
        // independently of the role request above.
        return CompletableFuture.supplyAsync(new EventCallback(18));
    }

    @Override
    public void onVideoEnd() {
        StreamClient client = this.controlUnit.eventSink;
        if (client != null) {
            // Command 19 reports the end of playback; the last argument separates a normal end (0)
            // from an error (1).
            client.sendCommand(19, 0, 0, 0);
        }
    }

    @Override
    public void onVideoError() {
        StreamClient client = this.controlUnit.eventSink;
        if (client != null) {
            client.sendCommand(19, 0, 0, 1);
        }
    }

    @Override
    public void onVideoLoading() {
        // Not implemented
    }

    @Override
    public void onVideoPause() {
        // Not implemented
    }

    @Override
    public void onVideoPlay() {
        ControlUnit unit = this.controlUnit;
        StreamClient client = unit.eventSink;
        if (client != null) {
            // Command 18 reports that playback started.
            client.sendCommand(18, 0, 0, 0);
        }

        WifiDisplaySessionView player = unit.player;
        if (player != null) {
            long duration = (long) player.getTotalTimeMSec();
            player.mainHandler.post(new ProgressUpdateTask(player, duration, 0));
        }

        AbstractVideoSession session = unit.player;
        float totalTime = session != null ? session.getTotalTimeMSec() : 0.0f;
        StreamClient client2 = unit.eventSink;
        if (client2 != null) {
            // The cast binds before the division, so the float time is truncated to whole
            // milliseconds and then divided: 125400.7 ms becomes 125400 and then 125 seconds. With
            // no session view the value sent is 0.
            int seconds = (int) totalTime / 1000;
            client2.post2(new SendValueTask(client2, seconds, 0));
        }
    }

    @Override
    public void onVideoStop() {
        // Not implemented
    }

    @Override
    public void onResume() {
        // Not implemented
    }

    @Override
    public void requestToDisconnect(AbstractVideoSession videoSession) {
        Intrinsics.checkNotNullParameter(videoSession, "videoSession");
        // The parent is captured before release and handed to the removal task, which runs later
        // on the main thread, where view hierarchy changes are made.
        ViewParent parent = videoSession.getDisplayView().getParent();
        videoSession.release();
        ControlUnit unit = this.controlUnit;
        unit.mainHandler.post(new RemoveVideoViewTask(parent, videoSession, 1));
        // With the player cleared, onKeyEvent falls back to the back key rule and releaseSession
        // no longer disconnects this view.
        unit.player = null;
    }
}
