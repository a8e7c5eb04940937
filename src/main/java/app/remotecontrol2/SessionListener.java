/*
 * Adapts mirror session events and volume changes for one Wi-Fi display player, reaching the
 * owning ControlUnit through the player's renderer. Session readiness is handed to the main
 * thread. New media formats are reported to the air controller as a resolution change, and volume
 * goes straight to the audio sink.
 */
package app.remotecontrol2;

import android.media.MediaFormat;

import com.teltetix.mirrorbros.aircontrol.AirController;

import app.air.AirHolder;
import audio.AudioDecoder;
import app.control2.HomeReadyCallback;
import app.control2.MirrorSession;
import app.control2.ServiceCallback;
import app.remotecontrol2.ControlUnit;
import app.messaging.MessageTask;
import app.render.ViewListener;

import cast.web.DispatchTask;

import kotlin.jvm.internal.Intrinsics;

import media.VolumeController;

public final class SessionListener implements app.control2.SessionListener, VolumeController {
    public final WifiDisplayPlayer session;

    public SessionListener(WifiDisplayPlayer wifiDisplayPlayer) {
        this.session = wifiDisplayPlayer;
    }

    @Override
    public void onStart() {
        ControlUnit remoteControlSession = (ControlUnit) this.session.renderer.controlUnit;
        app.control2.ControlUnit coordinator = remoteControlSession.mirrorSession;
        if (coordinator != null) {
            ServiceCallback serviceLambda = coordinator.serviceRef;
            if (serviceLambda != null) {
                HomeReadyCallback callback = serviceLambda.service.homeReadyCallback;
            }
        }
    }

    @Override
    public void onClockSync(long time, MirrorSession mirrorSession) {
    }

    @Override
    public void onSessionReady(MirrorSession mirrorSession) {
        WifiDisplayPlayer wifiDisplayPlayer = this.session;
        // The ready session is posted as DispatchTask mode 5, so the follow-up work runs on the
        // main thread rather than the calling thread.
        wifiDisplayPlayer.mainHandler.post(new DispatchTask(this, mirrorSession, 5));
    }

    @Override
    public void onFormat(MediaFormat mediaFormat) {
        ViewListener viewListener = this.session.renderer;
        // getClass() acts as a null check on the renderer before the format is read.
        viewListener.getClass();
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");
        ControlUnit remoteControlSession = (ControlUnit) viewListener.controlUnit;
        MessageTask airHolder = remoteControlSession.airHolder;
        airHolder.getClass();

        // A format that lacks either the width or the height key is ignored, because getInteger
        // fails for a missing key.
        if (mediaFormat.containsKey("width") && mediaFormat.containsKey("height")) {
            AirController airController = ((AirHolder) airHolder.holder).controller;
            if (airController != null) {
                // The resolution is reported with this unit's session id; nothing is sent when no
                // air controller is held.
                airController.notifyResolutionChanged(mediaFormat.getInteger("width"), mediaFormat.getInteger("height"), remoteControlSession.sessionId);
            }
        }
    }

    @Override
    public void setVolume(float newVolume) {
        AudioDecoder audioDecoder = this.session.audioPlayer;
        if (audioDecoder != null) {
            // Volume changes reach the sink only while an audio decoder exists; otherwise they are
            // dropped.
            audioDecoder.sink.setVolume(newVolume);
        }
    }
}
