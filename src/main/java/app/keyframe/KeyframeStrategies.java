package app.keyframe;

import java.nio.ByteBuffer;

import media.PacketData;

/**
 * kind 0 (DEFAULT): every packet is a keyframe and its bytes go in unchanged.
 * kind 1 (H.264): only IDR slices are keyframes, and each NAL unit is written with an Annex-B
 * start code (00 00 00 01) unless it already has one.
 */
public final class KeyframeStrategies implements DecoderKeyframeStrategy {
    public static final KeyframeStrategies DEFAULT = new KeyframeStrategies(0);

    private static final byte[] START_CODE = {0, 0, 0, 1};

    public final int kind;

    public KeyframeStrategies(int kind) {
        this.kind = kind;
    }

    /**
     * Length of the start code the buffer begins with: 4, 3 or 0.
     */
    private static int startCodeLength(ByteBuffer buffer) {
        int p = buffer.position();
        int n = buffer.remaining();
        if (n >= 4 && buffer.get(p) == 0 && buffer.get(p + 1) == 0 && buffer.get(p + 2) == 0 && buffer.get(p + 3) == 1) {
            return 4;
        }
        if (n >= 3 && buffer.get(p) == 0 && buffer.get(p + 1) == 0 && buffer.get(p + 2) == 1) {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean isKeyframe(PacketData packet) {
        switch (this.kind) {
            case 1: {
                ByteBuffer buffer = packet.buffer;
                int header = buffer.position() + startCodeLength(buffer);
                // NAL unit type 5 is a slice of an IDR picture.
                return header < buffer.limit() && (buffer.get(header) & 0x1F) == 5;
            }
            default:
                return true;
        }
    }

    @Override
    public void writePacket(ByteBuffer input, PacketData packet) {
        // A duplicate is read so the packet's own position stays where it is.
        ByteBuffer data = packet.buffer.duplicate();
        if (this.kind == 1 && startCodeLength(data) == 0) {
            input.put(START_CODE);
        }
        input.put(data);
    }
}
