/*
 * Fills the given MediaFormat with Opus codec-specific data and a fixed bitrate integer. A fixed
 * header array becomes csd-0, and two zeroed 8-byte buffers become csd-1 and csd-2.
 */
package media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public final class OpusConfigurator extends AudioRenderer {
    @Override
    public final void configureFormat(int channelCount,
                                      int sampleRate, MediaFormat format) {
        MediaFormat opusFormat = MediaFormat.createAudioFormat("audio/opus", sampleRate, channelCount);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(opusFormat, "createAudioFormat(...)");

        // channelCount is the only variable byte; a count above 127 becomes negative through the
        // byte cast.
        byte[] identHeader = new byte[]{79, 112, 117, 115,
                72, 101, 97, 100, 1, (byte) channelCount,
                0, 0, -128, -69, 0, 0,
                0, 0, 0};
        // wrap backs the buffer with the array itself, without copying it.
        ByteBuffer csd0 = ByteBuffer.wrap(identHeader);
        ByteBuffer csd1 = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
        opusFormat.setByteBuffer("csd-1", csd1);
        ByteBuffer csd2 = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
        opusFormat.setByteBuffer("csd-2", csd2);

        kotlin.jvm.internal.Intrinsics.checkNotNull(csd0);
        kotlin.jvm.internal.Intrinsics.checkNotNull(csd1);
        kotlin.jvm.internal.Intrinsics.checkNotNull(csd2);
        format.setByteBuffer("csd-0", csd0);
        format.setByteBuffer("csd-1", csd1);
        format.setByteBuffer("csd-2", csd2);
        format.setInteger("bitrate", 10200);
    }
}
