/*
 * Turns a video session's disconnect request into a disconnect of the session id fixed at
 * construction, using AirplayManager's static disconnectSession.
 */
package app.airplay;

import app.manager.AirplayManager;

import app.control2.AbstractVideoSession;
import app.control2.DisconnectListener;

import kotlin.jvm.internal.Intrinsics;

public final class VideoDisconnectListener implements DisconnectListener {
    public final AirplayMirrorSession receiver;
    public final long sessionId;


        public VideoDisconnectListener(AirplayMirrorSession session, long sess) {
            this.receiver = session;
            this.sessionId = sess;
        }

        @Override // app.control2.DisconnectListener
        public void requestToDisconnect(AbstractVideoSession videoSession) {
            Intrinsics.checkNotNullParameter(videoSession, "videoSession");
            // Calling getClass throws if the receiver's delegate is null, before any disconnect is
            // attempted.
            this.receiver.delegate.getClass();
            // The requesting session is only null-checked; the id captured at construction decides
            // what is disconnected.
            AirplayManager.disconnectSession(sessionId);
        }

    }
