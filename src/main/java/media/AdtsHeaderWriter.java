/*
 * Builds two bytes of codec-specific data for an audio decoder from the sample rate and channel
 * count. configureFormat stores them in the MediaFormat as csd-0 and sets the ADTS flag.
 */
package media;

import android.media.MediaFormat;

import app.support.CompanionHolder;
import app.support.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AdtsHeaderWriter extends AudioRenderer {

    public final ByteBuffer adtsHeader;

    public AdtsHeaderWriter(int sampleRateHz, int channelCount) {
        super();
        adtsHeader = ByteBuffer.allocate(2);
        int freqIdx = mapSampleRateToFrequencyIndex(sampleRateHz);
        // Byte 0 is 0x10 plus the top three bits of the index. Byte 1 puts the index's low bit in
        // bit 7 and the channel count from bit 3 up. For 48000 Hz stereo, index 3 gives 0x11 and
        // 0x90.
        byte freqBits = (byte) ((freqIdx >> 1) & 0x07);
        adtsHeader.put(0, (byte) (0x10 | freqBits));
        byte byte1 = (byte) (((freqIdx << 7) & 0x80) | (channelCount << 3));
        adtsHeader.put(1, byte1);
        ((Buffer) adtsHeader).position(0);
    }

    @Override
    public final void configureFormat(int sampleRate, int channelCount, MediaFormat audioFormat) {
        audioFormat.setByteBuffer("csd-0", adtsHeader);
        audioFormat.setInteger("is-adts", 1);
    }

    /**
     * Any rate other than 44100 or 48000 is logged and throws, so the constructor fails for it.
     */
    private int mapSampleRateToFrequencyIndex(int sampleRate) {
        if (sampleRate == 44100) {
            return 0x4;
        } else if (sampleRate == 48000) {
            return 0x3;
        } else {
            Logger logger = CompanionHolder.Companion;
            String msg = "mapSampleRateToFrequencyIndex, " + sampleRate + " is not handled";
            logger.getClass();
            Logger.log(msg);
            throw new UnsupportedOperationException();
        }
    }

}
