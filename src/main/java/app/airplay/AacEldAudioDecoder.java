/*
 * Decodes an AAC-ELD packet through the static AacEldDecoder into a fresh 1920-byte array and
 * returns that array; stop() also releases the decoder.
 */
package app.airplay;

import com.teltetix.airplay.airtunes.AacEldDecoder;

import java.nio.ByteBuffer;

import audio.AudioDecoder;

public final class AacEldAudioDecoder extends AudioDecoder {

    public AacEldAudioDecoder(int delay) {
        super(delay);
    }

    @Override
    public byte[] decode(byte[] byteArray) {
        // Each call allocates its own output buffer, so returned arrays are never shared between
        // calls.
        ByteBuffer allocate = ByteBuffer.allocate(1920);

        AacEldDecoder.decode(byteArray, 0, byteArray.length, allocate.array());

        byte[] array = allocate.array();
        return array;
    }

    @Override
    public void stop() {
        super.stop();
        AacEldDecoder.release();
    }
}
