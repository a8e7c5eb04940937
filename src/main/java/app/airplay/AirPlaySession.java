/*
 * Presents one AirPlay mirroring session behind the MirrorSessionControl, AirPlayEventSink and
 * SessionInfo interfaces, forwarding almost every call to one of two collaborators. Control calls
 * such as start, pause, flush, mute, volume, key and configuration events go to the delegate.
 * Timing, playback and metadata callbacks go to the event sink. Both collaborators are passed in
 * as MirrorSessionOptions objects. Only getProtocol and notifyDisconnect are answered here: the
 * protocol is fixed to AirPlay, and disconnect notification walks the child sessions held by a
 * ChildSessionManager created for each instance.
 */
package app.airplay;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.control.SwitchLambda;

import app.control2.ChildSessionManager;
import app.control2.MediaSize;
import app.control2.Protocol;
import app.control2.MirrorSessionControl;
import app.control2.SessionInfo;

import app.cast.TaggedDelegate;

import app.support.CompanionHolder;

import media.PacketData;

import app.stats.FrameSink;

import kotlin.jvm.internal.Intrinsics;

public final class AirPlaySession extends CompanionHolder implements MirrorSessionControl, AirPlayEventSink, SessionInfo {
    public final ChildSessionManager callbacks;

    public final VideoDisconnectListener connection;
    public final MirrorSessionControl delegate;
    public final AirPlayEventSink eventSink;
    public long firstTimestamp;
    public long lastTimestamp;
    public final Protocol protocol;
    public final FrameSink statsProvider;
    public final FrameSink statsSink;
    public static final byte[] PREFIX_BYTES = {0, 0, 0, 1};

    /**
     * The disconnect listener and the two FrameSink arguments are only stored here. startMirror
     * and startAudio pass their own FrameSink argument on to the delegate instead.
     */
    public AirPlaySession(
            VideoDisconnectListener disconnectListener2, FrameSink frameSink,
            FrameSink frameSink2, MirrorSessionOptions videoNetworkServer,
            MirrorSessionOptions mediaRenderer) {
        this.connection = disconnectListener2;
        this.statsProvider = frameSink;
        this.statsSink = frameSink2;
        this.delegate = videoNetworkServer;
        this.eventSink = mediaRenderer;
        // Each instance gets a fresh ChildSessionManager, so child sessions of different wrappers
        // never share a map. notifyDisconnect iterates this same manager's map.
        callbacks = new ChildSessionManager();
        callbacks.parent = new TaggedDelegate(28, this);
        // getProtocol returns this constant rather than asking the delegate, so it reports AirPlay
        // whatever the delegate is.
        protocol = Protocol.AirPlay;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.delegate.setEnabled(enabled);
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void onTimingUpdate(long referenceTime, long referenceTimeOffset, long anchorRtpTime) {
        // The three values pass to the event sink positionally and unchanged, in the order they
        // arrive.
        eventSink.onTimingUpdate(referenceTime, referenceTimeOffset, anchorRtpTime);
    }

    @Override
    public void startMirror(String addr, int port, int size, FrameSink frameSink) {
        delegate.startMirror(addr, port, size, frameSink);
    }

    @Override
    public String getAddress() {
        return delegate.getAddress();
    }

    @Override
    public View getDisplayView() {
        return delegate.getDisplayView();
    }

    @Override
    public MediaSize getMediaSize() {
        return delegate.getMediaSize();
    }

    @Override
    public Protocol getProtocol() {
        return this.protocol;
    }

    @Override
    public String getSessionId() {
        return delegate.getSessionId();
    }

    @Override
    public void go() {
        delegate.go();
    }

    @Override
    public void startAudio(String addr, int port, int size, FrameSink frameSink) {
        delegate.startAudio(addr, port, size, frameSink);
    }

    @Override
    public void awaitTermination(PacketData packetData, TimeUnit timeUnit) {
        // checkNotNullParameter throws before delegating if unit is null, so the delegate never
        // receives a null TimeUnit; packetData is passed on without a check.
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        delegate.awaitTermination(packetData, timeUnit);
    }


    @Override
    public void onPlaybackUpdate(long timestamp, long state, long previousState, long currentState) {
        eventSink.onPlaybackUpdate(timestamp, state, previousState, currentState);
    }

    @Override
    public void awaitTerminationTimeout(PacketData packetData, long j, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        delegate.awaitTerminationTimeout(packetData, j, timeUnit);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void notifyDisconnect() {
        // Applies a SwitchLambda of kind 8, bound to this session, to every key and value of the
        // child-session map in its iteration order. With no child sessions, nothing happens.
        SwitchLambda disconnectAction = new SwitchLambda(8, this);
        ChildSessionManager manager = callbacks;
        manager.getClass();
        for (Map.Entry entry : (Set<Map.Entry>) manager.childSessions.entrySet()) {
            disconnectAction.invoke(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        return delegate.onKeyEvent(keyEvent);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void setAlbum(long trackId, String value) {
        // Metadata setters hand the track id and value straight to the event sink; nothing is
        // cached in this class.
        eventSink.setAlbum(trackId, value);
    }

    @Override
    public void setAlbumThumb(long trackId, byte[] value) {
        eventSink.setAlbumThumb(trackId, value);
    }

    @Override
    public void setArtist(long trackId, String value) {
        eventSink.setArtist(trackId, value);
    }

    @Override
    public void setMute(boolean mute) {
        // Mute and volume are control calls and go to the delegate, unlike the metadata setters,
        // which go to the event sink.
        delegate.setMute(mute);
    }

    @Override
    public void setTitle(long trackId, String value) {
        eventSink.setTitle(trackId, value);
    }

    @Override
    public void setVolume(float volume) {
        delegate.setVolume(volume);
    }
}
