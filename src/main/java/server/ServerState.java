package server;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.teltetix.mirrorbros.aircontrol.AirController;

import java.util.LinkedHashMap;

import app.airplay.receiver.ChromecastServer;
import app.control2.ControlUnit;
import app.control2.EventType;
import app.control2.MirrorSession;
import app.control2.Protocol;
import app.control2.SessionListener;
import app.layout2.HostControlDecorator;
import cast.web.SessionRegistry;

/**
 * The Cast receiver's state while it runs (ServerRegistry.instance): its sessions by app (the engine's id of a
 * launched receiver app) as HostControlDecorators, the session hub (sessionManager), the AirControl server
 * (controller) and the Android context. Kind 26 is a mirror session's listener: it belongs to the session
 * sessionKey of the receiver parent.
 */
public final class ServerState implements SessionListener {
    public final int kind;
    public final LinkedHashMap sessions = new LinkedHashMap();
    public final Object sessionManager;
    public final Object controller;
    public final Object context;
    public final ServerState parent;
    public final String sessionKey;

    public ServerState(Context context, ControlUnit sessionManager, AirController controller) {
        this(null, controller, null, sessionManager, 0, context);
    }

    public ServerState(ServerState parent, AirController controller, String sessionKey, ControlUnit sessionManager, int kind) {
        this(parent, controller, sessionKey, sessionManager, kind, parent.context);
    }

    private ServerState(ServerState parent, AirController controller, String sessionKey, ControlUnit sessionManager, int kind, Object context) {
        this.parent = parent;
        this.controller = controller;
        this.sessionKey = sessionKey;
        this.sessionManager = sessionManager;
        this.kind = kind;
        this.context = context;
    }

    /** An app has stopped: the session hub hears how long it ran, when it was known. */
    public void onAppStopped(long app, EventType type) {
        Long start = (Long) SessionRegistry.sessions.remove(app);
        if (start != null) {
            ((ControlUnit) sessionManager).onMediaSessionEnded(Protocol.Chromecast, type, (System.currentTimeMillis() - start) / 1000);
        }
    }

    @Override
    public void onStart() {
    }

    /** The session ends itself (back key): the engine stops its app, whose stop callback removes it. */
    @Override
    public void onClockSync(long app, MirrorSession session) {
        ChromecastServer.stopSession(app);
    }

    /** The video shows: its decorator asks the hub for a place on the screen. */
    @Override
    public void onSessionReady(MirrorSession session) {
        HostControlDecorator decorator = (HostControlDecorator) parent.sessions.get(session.timestamp);
        if (decorator != null) {
            new Handler(Looper.getMainLooper()).post(decorator::requestAllow);
        }
    }

    @Override
    public void onFormat(MediaFormat format) {
        if (controller != null && format.containsKey("width") && format.containsKey("height")) {
            ((AirController) controller).notifyResolutionChanged(format.getInteger("width"), format.getInteger("height"), sessionKey);
        }
    }
}
