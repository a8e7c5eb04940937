/*
 * Tracks connected mirroring sessions and keeps them in step with the LayoutConductor's display
 * slots and the SessionList. Session callbacks (connected, disconnected, position and stream
 * requests, view release, media end) update the sessions list, the mute state and the layout. When
 * serviceRef is set, they then report to RXService through logging, analytics, broadcasts and
 * posted runnables. disconnectAll and disconnectProtocol tear sessions down, and findSessions and
 * findSessionById look them up by address, port or id. The constructor hands the conductor a
 * delegate back to this object.
 */
package app.control2;

import app.cast.TaggedDelegate;
import app.control.SessionList;
import app.control.SwitchLambda;
import app.dispatch2.SwitchRunnable;
import app.events.EventCallback;
import app.layout2.LayoutConductor;
import app.layout2.Position;
import app.remotecontrol2.ViewControl;
import app.session.StreamClient;
import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltetix.analytics.TimingEvent;

import analytics.AnalyticsProvider;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class ControlUnit {
    /**
     * Set from outside. While it is null, each callback skips the part that reports to RXService.
     */
    public ServiceCallback serviceRef;
    public final ViewControl connector;
    public final LayoutConductor sessionManager;
    public final SessionList sessionList;
    /**
     * Connected sessions in connection order. onTXSessionConnected appends to this list and
     * onTXSessionDisconnected removes from it, while the conductor tracks layout slots separately.
     */
    public final ArrayList<SessionApi> sessions = new ArrayList<>();

    public ControlUnit(ViewControl viewControl, LayoutConductor layoutConductor, SessionList sessionList) {
        this.connector = viewControl;
        this.sessionManager = layoutConductor;
        this.sessionList = sessionList;
        // Registers this object with the conductor through a TaggedDelegate of kind 20, so the
        // conductor can reach back here.
        layoutConductor.viewControl = new TaggedDelegate(20, this);
    }

    public final void disconnectAll() {
        // Iterates a copy so the loop survives this.sessions changing while sessions are torn
        // down. Remote-control sessions get releaseSession and all others get notifyDisconnect.
        for (SessionApi sessionApi : new ArrayList<>(this.sessions)) {
            if (sessionApi instanceof app.remotecontrol2.ControlUnit) {
                ((app.remotecontrol2.ControlUnit) sessionApi).releaseSession();
            } else {
                sessionApi.notifyDisconnect();
            }
            LayoutConductor layoutConductor = this.sessionManager;
            layoutConductor.getClass();
            Intrinsics.checkNotNullParameter(sessionApi, "session");
            // Only a session still placed in a layout slot (index not -1) is removed, with the
            // layout refreshed.
            if (layoutConductor.sessions.indexOfSession(sessionApi.getSessionId()) != -1) {
                layoutConductor.removeAndRefresh(sessionApi);
            }
        }
    }

    /**
     * A null protocol matches every session, so passing null disconnects all of them, always
     * through notifyDisconnect.
     */
    public final void disconnectProtocol(Protocol protocol) {
        for (SessionApi sessionApi : new ArrayList<>(this.sessions)) {
            if (protocol == null || protocol == sessionApi.getProtocol()) {
                sessionApi.notifyDisconnect();
                LayoutConductor layoutConductor = this.sessionManager;
                layoutConductor.getClass();
                if (layoutConductor.sessions.indexOfSession(sessionApi.getSessionId()) != -1) {
                    layoutConductor.removeAndRefresh(sessionApi);
                }
            }
        }
    }

    /**
     * With no port, any session at the address matches. With a port, only remote-control sessions
     * count, and one matches if its sender socket port or its eventSink peer port, as text, equals
     * the port. The method returns null rather than an empty list.
     */
    public final ArrayList findSessions(String address, String port) {
        Intrinsics.checkNotNullParameter(address, "address");
        ArrayList<SessionApi> result = this.sessions;
        if (port == null) {
            ArrayList<SessionApi> matches = new ArrayList<>();
            for (SessionApi sessionApi : result) {
                if (Intrinsics.areEqual(sessionApi.getAddress(), address)) {
                    matches.add(sessionApi);
                }
            }
            result = matches;
        } else {
            ArrayList<SessionApi> matches = new ArrayList<>();
            for (SessionApi sessionApi2 : result) {
                if (sessionApi2 instanceof app.remotecontrol2.ControlUnit) {
                    if (Intrinsics.areEqual(sessionApi2.getAddress(), address)) {
                        app.remotecontrol2.ControlUnit remoteSession = (app.remotecontrol2.ControlUnit) sessionApi2;
                        // A session matches when either of its sockets uses the requested port.
                        boolean portMatches = Intrinsics.areEqual(String.valueOf(((Socket) remoteSession.connection.sender.socket).getPort()), port);
                        if (!portMatches) {
                            StreamClient secondary = remoteSession.eventSink;
                            Socket secondarySocket;
                            Integer secondaryPort;
                            if (secondary != null && (secondarySocket = (Socket) secondary.peer) != null) {
                                secondaryPort = secondarySocket.getPort();
                            } else {
                                secondaryPort = null;
                            }
                            // Without an eventSink peer, secondaryPort is null and compares as the
                            // text "null", so it fails for any numeric port such as "7000".
                            portMatches = String.valueOf(secondaryPort).equals(port);
                        }
                        if (portMatches) {
                            matches.add(sessionApi2);
                        }
                    }
                }
            }
            result = matches;
        }
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Linear scan that returns the first session with an equal id, or null. A null id matches a
     * session whose id is also null.
     */
    public final SessionApi findSessionById(String sessionId) {
        Iterator it = this.sessions.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.areEqual(((SessionApi) next).getSessionId(), sessionId)) {
                return (SessionApi) next;
            }
        }
        return null;
    }

    /**
     * A count above one mutes every occupied slot, exactly one unmutes it, and zero or less
     * changes nothing. For example, a count of 2 mutes both filled slots.
     */
    public final void updateMute(int sessionCount) {
        LayoutConductor layoutConductor = this.sessionManager;
        if (sessionCount > 1) {
            for (SessionApi sessionApi : layoutConductor.sessions.slots) {
                if (sessionApi != null) {
                    sessionApi.setMute(true);
                }
            }
        } else if (sessionCount == 1) {
            for (SessionApi sessionApi2 : layoutConductor.sessions.slots) {
                if (sessionApi2 != null) {
                    sessionApi2.setMute(false);
                }
            }
        }
    }

    public final void onDisplayViewReady(SessionApi sessionApi) {
        Intrinsics.checkNotNullParameter(sessionApi, "txSession");
        Log.d("ControlUnit", "onDisplayViewReady: " + sessionApi.getSessionId());
    }

    /**
     * Removes the session from the layout first, then recomputes mute from the slots still filled.
     * Releasing one of two sessions therefore leaves the other unmuted.
     */
    public final void onDisplayViewRelease(SessionApi sessionApi) {
        Intrinsics.checkNotNullParameter(sessionApi, "txSession");
        Log.d("ControlUnit", "onDisplayViewRelease: " + sessionApi.getSessionId());
        LayoutConductor layoutConductor = this.sessionManager;
        layoutConductor.removeAndRefresh(sessionApi);
        updateMute(ArraysKt.filterNotNull(layoutConductor.sessions.slots).size());
    }

    public final void onMediaSessionEnded(Protocol protocol, EventType eventType, long elapsedTime) {
        ServiceCallback serviceCallback = this.serviceRef;
        if (serviceCallback != null) {
            String str;
            // Maps the event type's ordinal to the analytics event name. An ordinal beyond 2
            // throws NoWhenBranchMatchedException.
            int ordinal = eventType.ordinal();
            if (ordinal == 0) {
                str = "screen_mirror";
            } else if (ordinal == 1) {
                str = "screen_video";
            } else if (ordinal == 2) {
                str = "screen_audio";
            } else {
                throw new NoWhenBranchMatchedException();
            }
            StringBuilder message = new StringBuilder("onMediaSessionEnded: protocol = ").append(protocol)
                    .append(", eventName: ").append(str).append(", elapsedTime: ").append(elapsedTime)
                    .append(", currentSessions: ");
            RXService rXService = serviceCallback.service;
            ControlUnit controlUnit = rXService.controlUnit;
            // Counts filled layout slots through the service's own controlUnit, or 0 when it has
            // none.
            message.append(controlUnit != null ? ArraysKt.filterNotNull(controlUnit.sessionManager.sessions.slots).size() : 0);
            Log.d("RXService", message.toString());
            // firebaseAnalytics must already be set. If it is null, nothing is logged or posted
            // and an uninitialized-property exception is thrown at the end.
            FirebaseAnalytics firebaseAnalytics = rXService.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                String protocolValue = protocol.value;
                Intrinsics.checkNotNullParameter(protocolValue, "value");
                bundle.putString("protocol", protocolValue);
                bundle.putLong("elapsed_time", elapsedTime);
                FirebaseAnalytics measurement = firebaseAnalytics;
                measurement.getClass();
                measurement.logEvent(str, bundle);
                AnalyticsProvider.tracker(rXService).trackTiming(new TimingEvent(str, protocolValue, elapsedTime));
                ControlUnit controlUnit2 = rXService.controlUnit;
                // When no layout slot is filled any more, the home activity's dispatcher receives
                // an OrientationStateEvent.
                if ((controlUnit2 != null ? ArraysKt.filterNotNull(controlUnit2.sessionManager.sessions.slots).size() : 0) == 0) {
                    HomeReadyCallback homeReadyCallback = rXService.homeReadyCallback;
                    if (homeReadyCallback != null) {
                        homeReadyCallback.activity.eventDispatcher.transition(OrientationStateEvent.INSTANCE);
                    }
                }
                rXService.handler.post(new SwitchRunnable(serviceCallback, protocol, rXService, 9));
                // The flag is cleared before runDeferredAction, so each pending action runs once.
                if (rXService.deferredActionPending) {
                    rXService.deferredActionPending = false;
                    rXService.runDeferredAction();
                    return;
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
    }

    /**
     * Handles a request to place a session at a slot position with a split value. It first
     * resolves the session again from this unit's own list.
     */
    public final void onTXRequestPosition(SessionApi sessionApi, int position, int split) {
        Intrinsics.checkNotNullParameter(sessionApi, "txSession");
        Log.d("ControlUnit", "onTXRequestPosition: " + sessionApi.getSessionId() + ", pos: " + position + ", split: " + split);
        String address = sessionApi.getAddress();
        app.remotecontrol2.ControlUnit remoteSession = null;
        if (sessionApi instanceof app.remotecontrol2.ControlUnit) {
            remoteSession = (app.remotecontrol2.ControlUnit) sessionApi;
        }
        // Remote-control sessions are looked up by address plus sender socket port, and other
        // kinds by address alone. The first match is used.
        ArrayList foundSessions = findSessions(address, remoteSession != null ? String.valueOf(((Socket) remoteSession.connection.sender.socket).getPort()) : null);
        SessionApi sessionApi2 = foundSessions != null ? (SessionApi) CollectionsKt.first(foundSessions) : null;
        if (sessionApi2 == null) {
            System.out.println((Object) ("EMPTY Session, address:" + sessionApi.getAddress()));
            return;
        }
        SwitchLambda switchLambda = new SwitchLambda(7, this);
        LayoutConductor layoutConductor = this.sessionManager;
        layoutConductor.getClass();
        int index = layoutConductor.sessions.indexOfSession(sessionApi.getSessionId());
        // If the session already sits at the requested index and split is 1, the lambda runs at
        // once with that Position. Otherwise broadcastException is called first, and the switch
        // runs once its future completes.
        if (index != -1 && index == position) {
            layoutConductor.sessions.getClass();
            if (split == 1) {
                switchLambda.invoke(sessionApi, new Position(position, split));
                return;
            }
        }
        layoutConductor.broadcastException(sessionApi).thenRun(new SwitchRunnable(sessionApi, switchLambda, layoutConductor, 16));
    }

    public final CompletableFuture onTXRequestStream(SessionApi sessionApi) {
        Intrinsics.checkNotNullParameter(sessionApi, "session");
        Log.d("ControlUnit", "onTXRequestStream: " + sessionApi.getSessionId());
        this.sessionManager.getClass();
        this.sessionList.getClass();
        // Returns a future from supplyAsync on the default async executor. Nothing in this method
        // waits on it.
        return CompletableFuture.supplyAsync(new EventCallback(14));
    }

    public final void onTXSessionConnected(SessionApi sessionApi) {
        Intrinsics.checkNotNullParameter(sessionApi, "txSession");
        Log.d("ControlUnit", "onTXSessionConnected: " + sessionApi.getSessionId());
        // The session goes into both this list and the SessionList; onTXSessionDisconnected
        // removes it from both.
        this.sessions.add(sessionApi);
        this.sessionList.sessions.add(sessionApi);
        ServiceCallback serviceCallback = this.serviceRef;
        if (serviceCallback != null) {
            HomeReadyCallback homeReadyCallback = serviceCallback.service.homeReadyCallback;
            if (homeReadyCallback != null) {
                Map parameters = sessionApi instanceof app.remotecontrol2.ControlUnit ? ((app.remotecontrol2.ControlUnit) sessionApi).parameters : null;
                Context context = homeReadyCallback.activity;
                // A session whose parameters contain plug_device_type turns off the watermark flag
                // in the KEY_POWERED_BY preferences.
                if (parameters != null && parameters.containsKey("plug_device_type")) {
                    Intrinsics.checkNotNullParameter(context, "context");
                    SharedPreferences.Editor edit = context.getSharedPreferences("KEY_POWERED_BY", 0).edit();
                    edit.putBoolean("KEY_BOOL_SHOULD_SHOW_WATER_MARK", false);
                    edit.apply();
                }
                // Announces the connection by broadcast, with the protocol's value as the protocol
                // extra.
                Intent intent = new Intent("com.teltetix.tx.CONNECTED");
                intent.putExtra("protocol", sessionApi.getProtocol().value);
                context.sendBroadcast(intent);
            }
        }
    }

    public final void onTXSessionDisconnected(SessionApi sessionApi) {
        Intrinsics.checkNotNullParameter(sessionApi, "txSession");
        Log.d("ControlUnit", "onTXSessionDisconnected: " + sessionApi.getSessionId());
        this.sessions.remove(sessionApi);
        // Mute is recomputed from the layout slots, which this method leaves unchanged.
        updateMute(ArraysKt.filterNotNull(this.sessionManager.sessions.slots).size());
        this.sessionList.sessions.remove(sessionApi);
        ServiceCallback serviceCallback = this.serviceRef;
        if (serviceCallback != null) {
            RXService rXService = serviceCallback.service;
            HomeReadyCallback homeReadyCallback = rXService.homeReadyCallback;
            if (homeReadyCallback != null) {
                MainActivity mainActivity = homeReadyCallback.activity;
                RXService rXService2 = mainActivity.rxService;
                int ezDisplayCount = 0;
                int size = (rXService2 == null || rXService2.controlUnit == null) ? 0 : rXService2.controlUnit.sessions.size();
                RXService rXService3 = mainActivity.rxService;
                // Sessions left once ezdisplay sessions are subtracted, read through the
                // activity's service. For example, 3 sessions with 1 ezdisplay gives 2.
                int remaining = size - (rXService3 != null ? rXService3.ezDisplaySessionCount() : 0);
                StringBuilder sb = new StringBuilder("onTXSessionDisconnected - isFromBackground:");
                sb.append(mainActivity.checkFromBackground());
                sb.append(" - sessions:");
                RXService rXService4 = mainActivity.rxService;
                sb.append((rXService4 == null || rXService4.controlUnit == null) ? 0 : rXService4.controlUnit.sessions.size());
                sb.append(" - ezdisplay sessions:");
                RXService rXService5 = mainActivity.rxService;
                if (rXService5 != null) {
                    ezDisplayCount = rXService5.ezDisplaySessionCount();
                }
                sb.append(ezDisplayCount);
                Log.d("MainActivity", sb.toString());
                // The activity cleans up and finishes only when it came from the background and no
                // non-ezdisplay sessions remain.
                if (mainActivity.checkFromBackground() && remaining == 0) {
                    mainActivity.cleanUp();
                    mainActivity.finish();
                }
                Intent intent = new Intent("com.teltetix.tx.DISCONNECTED");
                intent.putExtra("protocol", sessionApi.getProtocol().value);
                mainActivity.sendBroadcast(intent);
            }
            // Posted whenever serviceRef is set, even when there is no home callback.
            rXService.handler.post(new SwitchRunnable(serviceCallback, sessionApi, rXService, 8));
        }
    }
}
