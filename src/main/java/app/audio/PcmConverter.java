/*
 * Converts audio samples of several input encodings into encoding 2, written as two little-endian
 * bytes per sample. getOutputFormat accepts six encodings and fixes inputFormat for process, which
 * sizes one output buffer for the whole input and fills it by reading the input by absolute index.
 */
package app.audio;

import java.nio.ByteBuffer;

import app.session.AudioUtil;

public final class PcmConverter extends AudioFilter {
    @Override
    public AudioFormat2 getOutputFormat(AudioFormat2 inputAudioFormat) throws UnsupportedFormatException {
        int encoding = inputAudioFormat.encoding;
        // Any other encoding is refused at configuration time; process repeats the check and
        // throws IllegalStateException for encodings outside its cases, including 2.
        if (!(encoding == 3 || encoding == 2 || encoding == 268435456 || encoding == 536870912 || encoding == 805306368 || encoding == 4)) {
            throw new UnsupportedFormatException(inputAudioFormat);
        }
        // Input that already has encoding 2, the encoding every conversion produces, gets NOT_SET
        // instead of an output format.
        if (encoding == 2) {
            return AudioFormat2.NOT_SET;
        }
        return new AudioFormat2(inputAudioFormat.sampleRate, inputAudioFormat.channelCount, 2);
    }

    @Override
    public void process(ByteBuffer buffer) {
        int start = buffer.position();
        int limit = buffer.limit();
        int length = limit - start;
        // Output size follows from bytes per input sample: 1 byte grows to 2, 2 stays 2, 3 shrinks
        // to 2 and 4 to 2; e.g. 6 input bytes for 536870912 give 6 / 3 * 2 = 4.
        switch (inputFormat.encoding) {
            case 3:
                length *= 2;
                break;
            case 268435456:
                break;
            case 536870912:
                length /= 3;
                length *= 2;
                break;
            case 805306368:
                length /= 2;
                break;
            case 4:
                length /= 2;
                break;
            default:
                throw new IllegalStateException();
        }

        ByteBuffer converted = this.allocateOutput(length);

        switch (this.inputFormat.encoding) {
            case 3:
                // Each byte is read as unsigned, shifted down by 128 to become a signed high byte,
                // and preceded by a zero low byte; e.g. 0x80 becomes 00 00 and 0xFF becomes 00 7F.
                for (int i = start; i < limit; i++) {
                    converted.put((byte) 0);
                    converted.put((byte) ((buffer.get(i) & 0xFF) - 128));
                }
                break;
            case 268435456:
                // Swaps each byte pair, so the input bytes A B are written as B A.
                for (int i = start; i < limit; i += 2) {
                    converted.put(buffer.get(i + 1));
                    converted.put(buffer.get(i));
                }
                break;
            case 536870912:
                // Keeps the two upper bytes of each 3-byte sample and drops the lowest.
                for (int i = start; i < limit; i += 3) {
                    converted.put(buffer.get(i + 1));
                    converted.put(buffer.get(i + 2));
                }
                break;
            case 805306368:
                for (int i = start; i < limit; i += 4) {
                    // Keeps the two upper bytes of each 4-byte sample.
                    converted.put(buffer.get(i + 2));
                    converted.put(buffer.get(i + 3));
                }
                break;
            case 4:
                for (int i = start; i < limit; i += 4) {
                    // Floats are clamped to -1..1 before scaling by 32767, so out-of-range values
                    // cannot wrap around when cast to short; e.g. 1.5 becomes 32767.
                    float signedValue = AudioUtil.constrainValue(buffer.getFloat(i), -1.0f, 1.0f);
                    short shortValue = (short)(signedValue * 32767.0f);
                    converted.put((byte)(shortValue & 0xFF));
                    converted.put((byte)((shortValue >> 8) & 0xFF));
                }
                break;
            default:
                throw new IllegalStateException();
        }

        // All input is marked consumed, and flip readies the filled output for reading.
        buffer.position(buffer.limit());
        converted.flip();
    }
}
