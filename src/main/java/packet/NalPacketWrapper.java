package packet;

import media.PacketData;

import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;

/**
 * A MediaPacket as decoder input. SPS and PPS units are the codec config; the NAL header stays
 * readable for the packet filters.
 */
public final class NalPacketWrapper extends PacketData {
    public final NALUnit nalUnit;

    public NalPacketWrapper(MediaPacket packet) {
        super(packet.packetId, packet.buffer, packet.timestampNs,
                packet.nalUnit.type == NALUnitType.SPS || packet.nalUnit.type == NALUnitType.PPS, false);
        this.nalUnit = packet.nalUnit;
    }
}
