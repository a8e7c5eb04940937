/*
 * Carries one compressed packet: an id, its payload, a timestamp in ns, and flags for codec config
 * and end of stream.
 */
package media;

import java.nio.ByteBuffer;

public class PacketData {
    public final ByteBuffer buffer;
    public final String packetId;
    public final long timestampNs;
    public final boolean isCodecConfig;
    public final boolean isEndOfStream;

    /**
     * Builds an ordinary packet, neither codec config nor end of stream.
     */
    public PacketData(String packetId, ByteBuffer buffer, long timestampNs) {
        this(packetId, buffer, timestampNs, false, false);
    }

    public PacketData(String packetId, ByteBuffer buffer, long timestampNs, boolean isCodecConfig, boolean isEndOfStream) {
        // Only packetId is checked for null; buffer may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packetId, "packetId");
        this.packetId = packetId;
        this.buffer = buffer;
        this.timestampNs = timestampNs;
        this.isCodecConfig = isCodecConfig;
        this.isEndOfStream = isEndOfStream;
    }
}
