package packet;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.io.model.NALUnit;

/**
 * One H.264 NAL unit split from a frame: its packet id, its bytes (header included, no start
 * code), its parsed header and the frame's timestamp in ns.
 */
public final class MediaPacket {
    public final String packetId;
    public final ByteBuffer buffer;
    public final NALUnit nalUnit;
    public final long timestampNs;

    public MediaPacket(String packetId, ByteBuffer buffer, NALUnit nalUnit, long timestampNs) {
        this.packetId = packetId;
        this.buffer = buffer;
        this.nalUnit = nalUnit;
        this.timestampNs = timestampNs;
    }
}
