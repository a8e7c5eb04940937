/*
 * Decides which H.264 packets may be skipped when they arrive late. accept returns true, meaning
 * drop, for a NAL packet delayed by at least minDelayNs whose unit is not SPS, PPS or an IDR
 * slice. filterPackets cuts a backlog down to the latest SPS, PPS and IDR packet, so decoding can
 * restart from a keyframe. recordEvent sends a message over the Cast API through the
 * GoogleApiClient held in apiClient.
 */
package media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import packet.NalPacketWrapper;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import app.clock.Clock;

import app.cast3.MediaStatusCallback;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AvcPacketDropper implements PacketPolicy {
    public Object apiClient;
    public Object logTag;
    /**
     * Delay in ns at or above which packets other than SPS, PPS and IDR slices are dropped.
     */
    public long minDelayNs;

    @Override
    public boolean accept(PacketDecoder renderer, PacketData packet) {
        // apiClient must be a Clock here, or the cast throws.
        long delayNs = ((Clock) this.apiClient).nanoTime() - packet.timestampNs;
        // Example: with minDelayNs at 100 ms, a non-IDR slice 150 ms late is dropped and one 50 ms
        // late is kept. Packets that are not NAL-wrapped are never dropped.
        if (delayNs < this.minDelayNs) {
            return false;
        } else if (!(packet instanceof NalPacketWrapper)) {
            return false;
        } else {
            NALUnit unit = ((NalPacketWrapper) packet).nalUnit;
            if (unit.type != NALUnitType.SPS
                    && unit.type != NALUnitType.PPS
                    && unit.type != NALUnitType.IDR_SLICE) {
                Log.d("AVCPacketDropper", "DROP: delayed(ms): " + delayNs / 1000000L + ", type: " + unit.type);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public List filterPackets(ArrayList packets) {
        PacketData iFramePacket = null;
        PacketData spsPacket = null;
        PacketData ppsPacket = null;
        Iterator iterator = packets.iterator();

        // A later packet of the same type replaces an earlier one, so only the last SPS, PPS and
        // IDR slice survive. Packets that are not NAL-wrapped disappear without a log entry.
        while (iterator.hasNext()) {
            PacketData packet = (PacketData) iterator.next();
            if (!(packet instanceof NalPacketWrapper)) {
                continue;
            }
            NalPacketWrapper nalPacket = (NalPacketWrapper) packet;
            NALUnitType unitType = nalPacket.nalUnit.type;
            if (unitType == NALUnitType.PPS) {
                Log.d((String) this.logTag, "GET PPS");
                ppsPacket = packet;
            } else if (unitType == NALUnitType.SPS) {
                Log.d((String) this.logTag, "GET SPS");
                spsPacket = packet;
            } else if (unitType == NALUnitType.IDR_SLICE) {
                Log.d((String) this.logTag, "GET IFRAME");
                iFramePacket = packet;
            } else {
                String tag = (String) this.logTag;
                StringBuilder message = new StringBuilder("Drop packet, type = ");
                message.append(nalPacket.nalUnit.type);
                Log.d(tag, message.toString());
            }
        }
        // The output order is always SPS, PPS, IDR, whatever the input order. A queue lacking some
        // of these types yields fewer items, down to none for an empty queue.
        ArrayList next = new ArrayList();
        if (spsPacket != null) {
            next.add(spsPacket);
        }
        if (ppsPacket != null) {
            next.add(ppsPacket);
        }
        if (iFramePacket != null) {
            next.add(iFramePacket);
        }
        Log.d((String) this.logTag, "remaining: " + next.size());
        return next;
    }

    /**
     * Sends event_label on the event_category namespace and passes the result, with delay_ms, to
     * MediaStatusCallback. Throws when no client is set.
     */
    public void recordEvent(String event_category, String event_label, long delay_ms) {
        GoogleApiClient client = (GoogleApiClient) this.apiClient;
        if (client == null) {
            throw new IllegalStateException("No GoogleApiClient available");
        }
        Cast.CastApi.getClass();
        Cast.CastApi.sendMessage(client, event_category, event_label).setResultCallback(new MediaStatusCallback(this, delay_ms));
    }

    public long nextSequenceNumber() {
        this.minDelayNs = this.minDelayNs + 1L;
        return this.minDelayNs;
    }
}
