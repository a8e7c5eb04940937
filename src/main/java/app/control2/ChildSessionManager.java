package app.control2;

import app.support.CompanionHolder;
import app.support.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class ChildSessionManager extends CompanionHolder {
    public PlayerCallbacks parent;
    public final LinkedHashMap childSessions = new LinkedHashMap();

    public final void addChildSession(Object session, String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Logger logger = CompanionHolder.Companion;
        // The message is handed to the logger only when the app id is already present.
        if (this.childSessions.containsKey(appId)) {
            logger.getClass();
            Logger.log("childSessions already contains appId: ".concat(appId));
        }
        this.childSessions.put(appId, session);
    }

    public final void removeChildSession(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Logger logger = CompanionHolder.Companion;
        // The message is handed to the logger only when the app id is missing.
        if (!this.childSessions.containsKey(appId)) {
            logger.getClass();
            Logger.log("childSessions should contains appId: ".concat(appId));
        }
        this.childSessions.remove(appId);
        if (this.childSessions.isEmpty()) {
            PlayerCallbacks lifecycleDelegate = this.parent;
            if (lifecycleDelegate != null) {
                lifecycleDelegate.onAllChildSessionsEnded();
            }
        }
    }
}
