/*
 * Bridges UPnP manager events to the session held in UpnpReceiverController's static fields.
 * onVideoSessionStarted creates the UpnpTxSession and its HostControlDecorator, reports the
 * connection to the ControlUnit and records the start time. Playback, metadata and volume calls
 * are then forwarded to that session, and are dropped while no session exists. onVideoSessionEnded
 * tears the session down and clears the field. As a DisconnectListener, it also stops playback
 * through the manager and reports the session length in seconds.
 */
package com.teltetix.mirrorbros.upnp;

import android.content.Context;
import android.net.Uri;

import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import config.AppConstants;
import app.control2.AbstractVideoSession;
import app.control2.ControlUnit;
import app.control2.DisconnectListener;
import app.control2.EventType;
import app.control2.Protocol;
import app.layout2.HostControlDecorator;
import app.mirror.MirrorUpnpCallback;
import app.support.DeviceUtils;
import kotlin.NotImplementedError;

public final class UpnpSessionCallback implements MirrorUpnpCallback, DisconnectListener {

    final Context context;
    final ControlUnit controlUnit;

    @Override
    public void setCurrent(long position) {
        // The shared field is read once into a local, so the null check and the call act on the
        // same session even if the field changes in between.
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession != null) {
            upnpTxSession.setCurrent(position);
        }
    }

    @Override
    public void setArtist(long id, @Nullable String artist) {
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession != null) {
            upnpTxSession.setArtist(id, artist);
        }
    }

    @Override
    public void setDuration(long duration) {
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession != null) {
            upnpTxSession.setDuration(duration);
        }
    }

    @Override
    public void setTitle(long id, @Nullable String title) {
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession != null) {
            upnpTxSession.setTitle(id, title);
        }
    }

    @Override
    @NotNull
    public Float upnpGetVolume() {
        AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
        // With no session, volume reads as 0.5 and the two time getters below read as 0.
        return abstractVideoSession != null ? abstractVideoSession.getVolume() : Float.valueOf(0.5f);
    }

    @Override
    public void onUpnpSeek(Float position) {
        // Unboxes and delegates to the primitive overload; a null Float throws
        // NullPointerException here.
        onUpnpSeek(position.floatValue());
    }

    @Override
    public void onUpnpSetVolume(Float volume) {
        onUpnpSetVolume(volume.floatValue());
    }

    public void onUpnpSeek(float position) {
        AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
        if (abstractVideoSession != null) {
            abstractVideoSession.seekPosition(position);
        }
    }

    public void onUpnpSetVolume(float volume) {
        AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
        if (abstractVideoSession != null) {
            abstractVideoSession.setVolume(volume);
        }
    }

    /**
     * The context and ControlUnit are kept for building sessions and reporting session events.
     */
    public UpnpSessionCallback(Context context, ControlUnit controlUnit) {
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public void setAlbum(long id, @Nullable String album) {
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession != null) {
            upnpTxSession.setAlbum(id, album);
        }
    }

    @Override
    public void setAlbumThumb(long id, @Nullable byte[] thumbnail) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    @NotNull
    public Float upnpGetCurrentPositionMSec() {
        AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
        return abstractVideoSession != null ? abstractVideoSession.getCurrentPositionMSec() : Float.valueOf(0.0f);
    }

    @Override
    @NotNull
    public Float upnpGetTotalTimeMSec() {
        AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
        return abstractVideoSession != null ? abstractVideoSession.getTotalTimeMSec() : Float.valueOf(0.0f);
    }

    @Override
    public void onUpnpPlayMedia(@Nullable Uri uri) {
        Objects.toString(uri);
        int logLevel = AppConstants.logLevel;
        // String.valueOf turns a null uri into the text "null", and that text is what the audio
        // check and the players receive. Audio files go to playMusicMedia and all other media go
        // to playVideoMedia, both starting at position 0.
        if (DeviceUtils.isAudioFile(String.valueOf(uri))) {
            UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
            if (upnpTxSession != null) {
                upnpTxSession.playMusicMedia(String.valueOf(uri), 0.0f);
                return;
            }
            return;
        }
        UpnpTxSession upnpTxSession2 = UpnpReceiverController.upnpTXSession;
        if (upnpTxSession2 != null) {
            upnpTxSession2.playVideoMedia(String.valueOf(uri), 0.0f);
        }
    }

    @Override
    public void onVideoSessionEnded() {
        // Teardown runs only when both a session and a decorator exist; otherwise nothing changes.
        // The order is: stop playback, release the display view, report the disconnection, release
        // the session, then clear the field so later forwarded calls do nothing.
        // sessionStartTimeMs keeps its value.
        if (UpnpReceiverController.upnpTXSession == null) {
            return;
        }
        HostControlDecorator hostControlDecorator = UpnpReceiverController.hostControlSession;
        if (hostControlDecorator != null) {
            ControlUnit controlUnit = this.controlUnit;
            AbstractVideoSession abstractVideoSession = UpnpReceiverController.upnpTXSession;
            if (abstractVideoSession != null) {
                abstractVideoSession.stopVideo();
            }
            controlUnit.onDisplayViewRelease(hostControlDecorator);
            controlUnit.onTXSessionDisconnected(hostControlDecorator);
            AbstractVideoSession abstractVideoSession2 = UpnpReceiverController.upnpTXSession;
            if (abstractVideoSession2 != null) {
                abstractVideoSession2.release();
            }
            UpnpReceiverController.upnpTXSession = null;
        }
    }

    @Override
    public void onVideoSessionStarted() {
        int logLevel = AppConstants.logLevel;
        UpnpReceiverController controller = UpnpReceiverController.INSTANCE;
        Context context2 = this.context;
        // A random UUID suffix gives each session its own name, for example "Upnp-MirrorBros"
        // followed by a 36-character UUID string.
        String sessionName = "Upnp-MirrorBros" + UUID.randomUUID();
        UpnpReceiverController.upnpTXSession = new UpnpTxSession(context2, sessionName, this);
        ControlUnit controlUnit2 = this.controlUnit;
        UpnpTxSession upnpTxSession = UpnpReceiverController.upnpTXSession;
        // The session must exist before the decorator wraps it, and the decorator must exist
        // before the ControlUnit is told of the connection and permission is requested. Each
        // requireNonNull checks the field that was just written.
        Objects.requireNonNull(upnpTxSession);
        UpnpReceiverController.hostControlSession = new HostControlDecorator(controlUnit2, upnpTxSession);
        ControlUnit controlUnit3 = this.controlUnit;
        HostControlDecorator hostControlDecorator = UpnpReceiverController.hostControlSession;
        Objects.requireNonNull(hostControlDecorator);
        controlUnit3.onTXSessionConnected(hostControlDecorator);
        HostControlDecorator hostControlDecorator2 = UpnpReceiverController.hostControlSession;
        Objects.requireNonNull(hostControlDecorator2);
        hostControlDecorator2.requestAllow();
        // Start time in epoch milliseconds, read by requestToDisconnect to work out the session
        // length.
        UpnpReceiverController.sessionStartTimeMs = System.currentTimeMillis();
    }

    @Override
    public void onVideoStopped() {
        AbstractVideoSession session = UpnpReceiverController.upnpTXSession;
        if (session != null) {
            session.stopVideo();
        }
    }

    @Override
    public void pause() {
        AbstractVideoSession session = UpnpReceiverController.upnpTXSession;
        if (session != null) {
            session.pause();
        }
    }

    @Override
    public void requestToDisconnect(@NotNull AbstractVideoSession videoSession) {
        MirrorBrosUpnpManager.getInstance().stopVideoAction();
        Number number = UpnpReceiverController.sessionStartTimeMs;
        if (number != null) {
            ControlUnit controlUnit2 = this.controlUnit;
            long longValue = number.longValue();
            // The length is reported only when a start time was recorded. Example: a start at
            // 1,000,000 ms and a current time of 1,065,900 ms give 65,900 / 1000 = 65 seconds,
            // because long division drops the remainder.
            controlUnit2.onMediaSessionEnded(Protocol.DLNA, EventType.VIDEO, (System.currentTimeMillis() - longValue) / ((long) 1000));
        }
    }

    @Override
    public void start() {
        AbstractVideoSession session = UpnpReceiverController.upnpTXSession;
        if (session != null) {
            session.start();
        }
    }

}
