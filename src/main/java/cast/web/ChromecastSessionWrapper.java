/*
 * Wraps another mirror session control so a Chromecast sender can feed it encoded frames. Every
 * interface method except getProtocol is forwarded unchanged to the delegate, and getProtocol
 * always answers Chromecast. The extra entry point, sendFrame, gives each frame an id from a
 * running counter, scales its timestamp by 1000 and passes it to awaitTerminationTimeout with a 33
 * ms limit. For H.264 it first splits the frame into NAL units and sends each one separately, all
 * with the frame's id and timestamp. videoMimeType must be set before the first sendFrame call.
 */
package cast.web;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;

import app.control2.MediaSize;
import app.control2.MirrorSession;
import app.control2.Protocol;
import app.control2.MirrorSessionControl;
import app.support.CompanionHolder;
import media.PacketData;
import packet.MediaPacket;
import packet.NalPacketWrapper;
import app.stats.FrameSink;

public final class ChromecastSessionWrapper extends CompanionHolder implements MirrorSessionControl {
    public final Protocol protocol;
    public long baseTimestamp;
    /**
     * Incremented once per sendFrame call; the value before the increment becomes the packet id,
     * so ids run "0", "1", "2" and so on.
     */
    public long packetCounter;

    public final MirrorSessionControl delegate;
    public final FrameSink sessionStats;
    public final FrameSink metrics;
    /**
     * Chooses the sendFrame path: exactly "video/avc" splits the frame into NAL units, any other
     * value sends it whole, and null makes sendFrame throw a NullPointerException.
     */
    public String videoMimeType;

    public ChromecastSessionWrapper(FrameSink sessionStats, FrameSink metrics, MirrorSession delegate) {
        this.sessionStats = sessionStats;
        this.metrics = metrics;
        this.delegate = delegate;

        protocol = Protocol.Chromecast;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.delegate.setEnabled(value);
    }

    @Override
    public final void stop() {
        this.delegate.stop();
    }

    @Override
    public final void startMirror(String mimeType, int width, int height, FrameSink sessionStats) {
        this.delegate.startMirror(mimeType, width, height, sessionStats);
    }

    @Override
    public final String getAddress() {
        return this.delegate.getAddress();
    }

    @Override
    public final View getDisplayView() {
        return this.delegate.getDisplayView();
    }

    @Override
    public final MediaSize getMediaSize() {
        return this.delegate.getMediaSize();
    }

    @Override
    public final Protocol getProtocol() {
        return this.protocol;
    }

    @Override
    public final String getSessionId() {
        return this.delegate.getSessionId();
    }

    @Override
    public final void go() {
        this.delegate.go();
    }

    @Override
    public final void startAudio(String mimeType, int sampleRate, int channels, FrameSink sessionStats) {
        delegate.startAudio(mimeType, sampleRate, channels, sessionStats);
    }

    @Override
    public final void awaitTermination(PacketData packetData, TimeUnit unit) {
        delegate.awaitTermination(packetData, unit);
    }

    @Override
    public final void awaitTerminationTimeout(PacketData packetData, long value, TimeUnit unit) {
        delegate.awaitTerminationTimeout(packetData, value, unit);
    }

    @Override
    public final void flush() {
        delegate.flush();
    }

    @Override
    public final void pause() {
        delegate.pause();
    }

    @Override
    public final void notifyDisconnect() {
        delegate.notifyDisconnect();
    }

    /**
     * All packets built from one call share the same id and timestamp.
     */
    public final void sendFrame(long presentationTimestamp, byte[] encodedFrame) {
        String packetId = String.valueOf(packetCounter++);
        // Copies the frame into a fresh buffer and rewinds it to position 0; without the rewind
        // the buffer would read as empty.
        ByteBuffer data = ByteBuffer.allocate(encodedFrame.length);
        data.put(encodedFrame);
        data.position(0);
        // Scales by 1000, so 40 becomes 40000.
        long timestamp = presentationTimestamp * 1000;

        if (!videoMimeType.equals("video/avc")) {
            awaitTerminationTimeout(new PacketData(packetId, data, timestamp), 33, TimeUnit.MILLISECONDS);
        } else {
            // Units are all parsed before any is sent, so a header that fails to parse stops the
            // call before any unit of this frame goes out.
            var mediaPackets = new ArrayList<MediaPacket>();

            while (true) {
                // Returns the next NAL unit after its start code, or null once the buffer is used
                // up, which ends the loop.
                var part = H264Utils.nextNALUnit(data);

                if (part == null) {
                    break;
                }


                // mark and reset let NALUnit.read parse the header without consuming it, so the
                // packet still holds the unit from its first byte.
                part.mark();
                var nalUnit = NALUnit.read(part);
                part.reset();

                // The duplicate gives the packet its own position and limit over the same bytes.
                ByteBuffer _part = part.duplicate();

                mediaPackets.add(new MediaPacket(packetId, _part, nalUnit, timestamp));
            }

            for (var packet : mediaPackets) {
                // Each unit is sent in stream order, each with its own 33 ms limit.
                awaitTerminationTimeout(new NalPacketWrapper(packet), 33, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return delegate.onKeyEvent(keyEvent);
    }

    @Override
    public final void release() {
        delegate.release();
    }

    @Override
    public final void setMute(boolean value) {
        delegate.setMute(value);
    }

    @Override
    public final void setVolume(float value) {
        delegate.setVolume(value);
    }
}
