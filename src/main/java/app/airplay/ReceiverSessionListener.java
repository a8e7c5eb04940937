/*
 * Reacts to a receiver session's player events. When every child session has ended, it tears down
 * the host-side records for the receiver's address in the AirplayManager held by the receiver. It
 * edits two of that manager's maps: one keyed by address, and one mapping session ids to
 * addresses. Volume changes are fanned out to both the video session and the mirror session.
 */
package app.airplay;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import media.VolumeController;

import app.manager.AirplayManager;

import app.control2.AbstractVideoSession;
import app.control2.ControlUnit;
import app.control2.PlayerCallbacks;

import app.layout2.HostControlDecorator;

import app.support.CompanionHolder;
import app.support.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverSessionListener implements PlayerCallbacks, VolumeController {
    public final AirplayMirrorSession receiver;

    public ReceiverSessionListener(AirplayMirrorSession session) {
        this.receiver = session;
    }

    @Override
    public void onAllChildSessionsEnded() {
        AirplayMirrorSession session = this.receiver;
        // sessionRequested is reset before any map work, so it is already false even if a later
        // step throws.
        session.sessionRequested = false;
        String address = session.address;
        AirplayManager manager = session.delegate;
        manager.getClass();
        // Throws if the receiver has no address, before anything is logged or removed.
        Intrinsics.checkNotNullParameter(address, "ip");
        Log.d("AirplayReceiver", "onAllChildSessionsEnded: ip: " + address);
        Logger logger = CompanionHolder.Companion;
        LinkedHashMap sessionsByIp = (LinkedHashMap) manager.sessions;
        // A missing entry is only logged; the method still goes on to clean up the session id and
        // remove the address key.
        if (sessionsByIp.get(address) == null) {
            String s = "Session should exist. ip = " + address;
            logger.getClass();
            Logger.log(s);
        }
        HostControlDecorator decorator = (HostControlDecorator) sessionsByIp.get(address);
        // The controller hears about the view release before the disconnect, and only when a
        // decorator was registered for this address.
        if (decorator != null) {
            ControlUnit controlUnit = (ControlUnit) manager.controller;
            controlUnit.onDisplayViewRelease(decorator);
            controlUnit.onTXSessionDisconnected(decorator);
        }
        Log.d("AirplayReceiver", "remove AirplayTXSession: ip: " + address);
        LinkedHashMap sessionIds = (LinkedHashMap) manager.sessionIds;
        // Linear search for the first session id whose value equals the address. If ids 5 and 9
        // both map to the same address, only 5, the first in insertion order, is removed and 9
        // stays.
        Iterator iterator = sessionIds.entrySet().iterator();
        Number sessionId;
        while (true) {
            if (!iterator.hasNext()) {
                sessionId = null;
                break;
            } else {
                Map.Entry element = (Map.Entry) iterator.next();
                boolean z = Intrinsics.areEqual(element.getValue(), address);
                if (z) {
                    sessionId = (Long) element.getKey();
                    break;
                }
            }
        }
        if (sessionId != null) {
            sessionIds.remove(sessionId);
        }
        sessionsByIp.remove(address);
    }

    @Override // media.VolumeController
    public void setVolume(float volume) {
        // The same volume goes to both sessions; either may be null, and a null one is skipped.
        AirplayMirrorSession session = this.receiver;
        AbstractVideoSession videoSession = session.videoSession;
        if (videoSession != null) {
            videoSession.setVolume(volume);
        }
        AirPlaySession controller = session.mirrorSession;
        if (controller != null) {
            controller.setVolume(volume);
        }
    }
}
