/*
 * Stand-in for the native AAC-ELD decoder of the AirTunes receiver (a JNI library that is not part of
 * this build): it keeps the called API so that the code runs, but it cannot decode AAC-ELD. decode
 * leaves the output buffer silent (zeros) and reports no decoded bytes; release does nothing.
 */
package com.teltetix.airplay.airtunes;

public final class AacEldDecoder {
    private AacEldDecoder() {
    }

    /** Would set the native decoder up for sampleRate, channels and frameSize samples per frame. */
    public static void init(int sampleRate, int channels, int frameSize) {
    }

    /** Would decode length bytes of input from offset into output; returns the decoded byte count (0 here). */
    public static int decode(byte[] input, int offset, int length, byte[] output) {
        return 0;
    }

    /** Would free the native decoder. */
    public static void release() {
    }
}
