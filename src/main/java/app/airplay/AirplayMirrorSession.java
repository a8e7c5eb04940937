/*
 * Represents one AirPlay sender, keyed by its address, on the receiving side. It owns a display
 * layout, an optional mirror AirPlaySession built on demand, an optional video session and a
 * volume manager. Most interface calls are forwarded to the mirror session and are dropped while
 * it is null. pushEncodedFrame splits length-prefixed frames into NAL units and queues them as
 * packets on the mirror session. Starting is gated: attachPendingSession asks the manager's entry
 * for this address for permission once, and go() runs the listener held until then.
 */
package app.airplay;

import media.VolumeManager;

import airplay.AirplayDisplay;

import app.manager.AirplayManager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltetix.mirrorbros.aircontrol.AirControllableSession;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import config.MirrorConfig;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;

import app.control2.AbstractVideoSession;
import app.control2.ChildSessionManager;
import app.control2.MediaSize;
import app.control2.Protocol;
import app.control2.SessionApi;
import app.http.MultiTypeHolder;
import app.layout2.HostControlDecorator;
import app.layout2.ProceedListener;
import app.support.CompanionHolder;
import app.support.Logger;
import packet.MediaPacket;
import packet.NalPacketWrapper;
import app.stats.FrameSink;

public final class AirplayMirrorSession extends CompanionHolder implements SessionApi, AirControllableSession, AirPlayEventSink, AirplayDisplay {

    public final Context context;
    public final AirplayManager delegate;
    /**
     * Starts true and is kept even with no mirror session, so createMirrorSession can apply it
     * when it builds one.
     */
    public boolean visible;

    public final String address;
    public final Handler mainHandler;
    public final RelativeLayout displayLayout;
    public AirPlaySession mirrorSession;
    public final ChildSessionManager sessionTracker;
    public AirplayVideoSession videoSession;
    public final VolumeManager volumeController;

    /**
     * While this is null, or lacks width or height, getMediaSize reports 0 x 0.
     */
    public MediaFormat mediaFormat;
    /**
     * sessionRequested limits the permission request to one; started and pendingStart hold a start
     * that arrives before go().
     */
    public boolean sessionRequested;
    public boolean started;
    public boolean displayViewAdded;
    public ProceedListener pendingStart;

    public final Protocol protocol;

    public AirplayMirrorSession(Context context, String ip, AirplayManager delegate) {
        this.context = context;
        this.delegate = delegate;
        this.visible = true;
        this.address = ip;
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.displayLayout = new RelativeLayout(context);
        this.sessionTracker = new ChildSessionManager();
        VolumeManager volumeManager = new VolumeManager();
        this.volumeController = volumeManager;

        // These are two separate listener objects: one receives the tracker's child-session
        // events, the other is the volume manager's callback.
        this.sessionTracker.parent = new ReceiverSessionListener(this);
        volumeManager.volumeController = new ReceiverSessionListener(this);

        this.protocol = Protocol.AirPlay;
    }

    @Override
    public final void setActive(boolean active) {
        this.visible = active;
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.setEnabled(active);
        }
    }

    @Override
    public final boolean isActive() {
        return this.visible;
    }

    @Override
    public final void onTimingUpdate(long time0, long time1, long time2) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.onTimingUpdate(time0, time1, time2);
        }
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final View getDisplayView() {
        return this.displayLayout;
    }

    @Override
    public final MediaSize getMediaSize() {
        MediaFormat mediaFormat = this.mediaFormat;
        // Both keys are required; a format with only width, or only height, still yields 0 x 0.
        return (mediaFormat == null || !mediaFormat.containsKey("height") || !mediaFormat.containsKey("width"))
            ? new MediaSize(0, 0)
            : new MediaSize(mediaFormat.getInteger("width"), mediaFormat.getInteger("height"));
    }

    @Override
    public final Protocol getProtocol() {
        return this.protocol;
    }

    @Override
    public final String getSessionId() {
        // Depends only on the address, unlike the longer tag that createMirrorSession builds from
        // id and name.
        return "AirplayTX-" + this.address;
    }

    @Override
    public final void go() {
        // At most one stored listener runs, and it is then cleared; after this,
        // attachPendingSession runs new listeners immediately.
        this.started = true;
        ProceedListener pending = this.pendingStart;
        if (pending != null) {
            pending.go();
        }
        this.pendingStart = null;
    }

    @Override
    public final void onPlaybackUpdate(long time, long duration, long bufferEnd, long bitrate) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.onPlaybackUpdate(time, duration, bufferEnd, bitrate);
        }
    }

    @Override
    public final void notifyDisconnect() {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.notifyDisconnect();
        }
        // Both children are told, because a video session and a mirror session can exist at the
        // same time.
        AbstractVideoSession videoSession = this.videoSession;
        if (videoSession != null) {
            videoSession.notifyDisconnect();
        }
    }

    public final void createMirrorSession(long id, String name, FrameSink videoSink, FrameSink audioSink) {
        // The lock and the null check make creation happen once per instance; a later call with
        // another id or name leaves the existing session as it is.
        synchronized (this) {
            if (this.mirrorSession == null) {
                String tag = "AirplayTX-" + id + "-" + name;
                Log.d("AirplayTXSession", "createMirrorSessionIfNeeded: ".concat(tag));

                VideoDisconnectListener disconnectListener = new VideoDisconnectListener(this, id);

                MultiTypeHolder holder = new MultiTypeHolder(5, this);
                MirrorSessionOptions options = new MirrorSessionOptions(this.context, tag, id, name, holder);
                options.clockHolder = new MirrorConfig();

                AirPlaySession airPlaySession = new AirPlaySession(disconnectListener, audioSink, videoSink, options, options);
                this.mirrorSession = airPlaySession;
                // The new session takes the current visibility and effective volume, so setActive,
                // setVolume or setMute calls made before it existed still apply.
                airPlaySession.setEnabled(this.visible);

                AirPlaySession airPlaySession2 = this.mirrorSession;
                if (airPlaySession2 != null) {
                    airPlaySession2.setVolume(this.volumeController.getEffectiveVolume());
                }
                ChildSessionManager sessionTracker = this.sessionTracker;
                AirPlaySession session = this.mirrorSession;
                Objects.requireNonNull(session);
                // requireNonNull cannot fail here, because the field was set a few lines above
                // inside the same lock.
                sessionTracker.addChildSession(session, "mirror");
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // A video session takes key events ahead of the mirror session; with neither present, the
        // event is reported as unhandled.
        AbstractVideoSession abstractVideoSession = this.videoSession;
        if (abstractVideoSession != null) {
            return abstractVideoSession.onKeyEvent(keyEvent);
        }
        AirPlaySession airPlaySession = this.mirrorSession;
        return airPlaySession != null ? airPlaySession.onKeyEvent(keyEvent) : false;
    }

    public final void pushEncodedFrame(long timestamp, byte[] encodedFrame) {
        AirPlaySession session = this.mirrorSession;
        if (session != null) {
            // Frame layout is a run of units, each a 4-byte big-endian length followed by that
            // many bytes, e.g. 00 00 00 05 plus five bytes, then 00 00 00 02 plus two bytes, which
            // gives two units.
            ByteBuffer buffer = ByteBuffer.wrap(encodedFrame);
            // each unit is a 4-byte length followed by that many bytes
            while (buffer.remaining() >= 4) {
                int length = buffer.getInt();
                // A negative length, or one longer than the bytes left, ends the loop and drops
                // the rest of the frame; e.g. a length of 5 with only 3 bytes left queues nothing
                // more.
                if (length < 0 || length > buffer.remaining()) {
                    break;
                }
                // Every unit takes the session's next counter value as its pts, so units from one
                // frame get different values.
                String pts = String.valueOf(session.lastTimestamp++);
                // There are four bytes of room for PREFIX_BYTES ahead of the unit's payload.
                ByteBuffer nal = ByteBuffer.allocate(length + 4);
                nal.put(AirPlaySession.PREFIX_BYTES);
                // The bulk put copies from the array by index and does not advance the reader, so
                // the position is moved past the unit by hand.
                nal.put(encodedFrame, buffer.position(), length);
                buffer.position(buffer.position() + length);

                // The write position is at the end after the puts; rewinding lets nextNALUnit scan
                // from the prefix.
                nal.position(0);
                // The last argument is the frame timestamp times 1000; a timestamp of 40 becomes
                // 40000 for every unit of that frame.
                toPacketAndQueue(session, nal, pts, 1000 * timestamp);
            }
        }
    }

    private void toPacketAndQueue(AirPlaySession session, ByteBuffer input, String pts, long sequenceNumber) {
        ArrayList<MediaPacket> packets = new ArrayList<>();

        // jcodec's nextNALUnit returns null once no further start-code-delimited unit remains,
        // which ends the split.
        while (true) {
            ByteBuffer msg = H264Utils.nextNALUnit(input);
            if (msg == null) break;

            // mark and reset undo the header bytes that NALUnit.read consumes, so the packet
            // carries the whole unit.
            msg.mark();
            NALUnit nal = NALUnit.read(msg);
            msg.reset();

            // The duplicate has its own position and limit, so later reads of msg do not disturb
            // the packet's view.
            ByteBuffer buffer = msg.duplicate();

            Objects.requireNonNull(nal);
            packets.add(new MediaPacket(pts, buffer, nal, sequenceNumber));
        }

        // Every unit is parsed before any is handed over, and each handover is given a 33 ms
        // timeout.
        for (MediaPacket packet : packets) {
            session.awaitTerminationTimeout(new NalPacketWrapper(packet), 33L, TimeUnit.MILLISECONDS);
        }
    }

    public final void attachPendingSession(ProceedListener pending) {
        // There is one pending slot, so a second call made before go() replaces the first
        // listener, which then never runs.
        if (this.started) {
            pending.go();
        } else {
            this.pendingStart = pending;
        }
        // Only the first call asks for permission; later calls only run or store their listener.
        if (!this.sessionRequested) {
            this.sessionRequested = true;

            AirplayManager airplayManager = this.delegate;
            String str = this.address;

            LinkedHashMap hashMap = (LinkedHashMap) airplayManager.sessions;
            // A missing entry is logged and no exception is thrown; the cast lookup below then
            // yields null and requestAllow is skipped.
            if (hashMap.get(str) == null) {
                String message = "Session should exist. ip = ".concat(str);
                Logger.log(message);
            }

            HostControlDecorator hostControlDecorator = (HostControlDecorator) hashMap.get(str);
            if (hostControlDecorator != null) {
                hostControlDecorator.requestAllow();
            }
        }
    }

    @Override
    public final void setAlbum(long id, String album) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.setAlbum(id, album);
        }
    }

    @Override
    public final void setAlbumThumb(long id, byte[] albumThumb) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.setAlbumThumb(id, albumThumb);
        }
    }

    @Override
    public final void setArtist(long id, String artist) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.setArtist(id, artist);
        }
    }

    @Override
    public final void setMute(boolean mute) {
        // Mute and volume are stored in the volume manager; the mirror session read the effective
        // volume only when it was created.
        this.volumeController.setMuted(mute);
    }

    @Override
    public final void setTitle(long id, String title) {
        AirPlaySession airPlaySession = this.mirrorSession;
        if (airPlaySession != null) {
            airPlaySession.setTitle(id, title);
        }
    }

    @Override
    public final void setVolume(float volume) {
        this.volumeController.setVolume(volume);
    }

    /** The mirror session's display: its views go into the session's layout. */
    @Override
    public final ViewGroup getContainer() {
        return this.displayLayout;
    }

    /** A mirror stream that shows starts once the session is allowed on the screen. */
    @Override
    public final void showSession(SessionApi session) {
        attachPendingSession(session);
    }

    /** The picture the sender shows (AirPlay /photo): over the session's video until a video plays. */
    public ImageView pictureView;

    /** Shows picture in the session's layout, over its video, as the session's display (on the main thread). */
    public final void showPicture(Bitmap picture) {
        // The view is created once at full layout size, and every later call reuses it.
        if (this.pictureView == null) {
            this.pictureView = new ImageView(this.context);
            this.displayLayout.addView(this.pictureView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        this.pictureView.setImageBitmap(picture);
        this.pictureView.setVisibility(View.VISIBLE);
        // bringToFront puts it above views added to the layout after it.
        this.pictureView.bringToFront();
    }

    /** A video plays: the picture gives way to it. */
    public final void hidePicture() {
        if (this.pictureView != null) {
            // GONE keeps the view in the layout for showPicture to reuse, while it takes no space
            // and is not drawn.
            this.pictureView.setVisibility(View.GONE);
        }
    }
}
