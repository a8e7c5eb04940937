package app.keyframe;

import java.nio.ByteBuffer;

import media.PacketData;

/**
 * Stream-format rules a PacketConsumer follows: where decoding may start, and how a packet's bytes
 * go into a codec input buffer.
 */
public interface DecoderKeyframeStrategy {
    boolean isKeyframe(PacketData packet);

    void writePacket(ByteBuffer input, PacketData packet);
}
