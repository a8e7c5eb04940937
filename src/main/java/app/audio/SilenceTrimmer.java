/*
 * Cuts long quiet stretches out of 16-bit audio (encoding 2) while keeping short pauses whole.
 * process runs a three-state machine over the input: state 0 passes audio up to the last loud
 * sample, state 1 holds quiet bytes in a buffer of up to 150 ms, and state 2 skips quiet audio and
 * keeps only its most recent 20 ms. A pause that ends before the buffer fills is emitted whole. A
 * longer one keeps 20 ms at each edge, and position counts the frames left out. reset must run
 * after inputFormat is set and before process, since it sizes the buffers and clears the state.
 */
package app.audio;

import java.nio.ByteBuffer;

import app.session.AudioUtil;

public final class SilenceTrimmer extends AudioFilter {

    /**
     * Only when active does reset size the buffers from the input format; deactivate empties both
     * buffers and zeroes the overlap.
     */
    public boolean active;
    public int bytesPerFrame;

    public byte[] buffer;
    public int state;

    public boolean hasOutput;
    public int pendingBytes;

    public final long maxDurationUs;
    public final long overlapDurationUs;
    /**
     * A sample counts as loud when its absolute value exceeds 1024.
     */
    public final short threshold;
    public int overlap;

    public long position;
    public byte[] overlapBuffer;


    public SilenceTrimmer() {
        this.maxDurationUs = 150000L;
        this.overlapDurationUs = 20000L;
        this.threshold = (short) 1024;
        this.buffer = AudioUtil.EMPTY_BYTE_ARRAY;
        this.overlapBuffer = this.buffer;
    }

    @Override
    public AudioFormat2 getOutputFormat(AudioFormat2 inputAudioFormat) throws UnsupportedFormatException {
        if (inputAudioFormat.encoding != 2) {
            throw new UnsupportedFormatException(inputAudioFormat);
        }
        return !this.active ? AudioFormat2.NOT_SET : inputAudioFormat;
    }

    @Override
    public void reset() {
        if (this.active) {
            AudioFormat2 audioFormat2 = this.inputFormat;
            this.bytesPerFrame = audioFormat2.bytesPerFrame;

            // E.g. at 44100 Hz with 4 bytes per frame: 44100 * 150000 / 1000000 = 6615 frames, so
            // the buffer is 26460 bytes.
            int bytes = (int) ((long) audioFormat2.sampleRate * this.maxDurationUs / ((long) 1000000));
            bytes *= this.bytesPerFrame;
            if (this.buffer.length != bytes) {
                this.buffer = new byte[bytes];
            }

            // With the same format: 44100 * 20000 / 1000000 = 882 frames, giving an overlap of
            // 3528 bytes.
            bytes = (int) ((long) audioFormat2.sampleRate * this.overlapDurationUs / ((long) 1000000));
            bytes *= this.bytesPerFrame;
            this.overlap = bytes;
            if (this.overlapBuffer.length != bytes) {
                this.overlapBuffer = new byte[bytes];
            }
        }
        this.state = 0;
        this.position = 0L;
        this.pendingBytes = 0;
        this.hasOutput = false;
    }

    @Override
    public void drain() {
        if (this.pendingBytes > 0) {
            // Quiet audio still held at the end was shorter than the trimming length, so it is
            // emitted whole.
            emitBuffer(this.pendingBytes, this.buffer);
        }
        if (!this.hasOutput) {
            // With no output at all, the saved overlap will never be emitted, so its frames are
            // also counted as left out.
            this.position += (long) (this.overlap / this.bytesPerFrame);
        }
    }

    @Override
    public void deactivate() {
        this.active = false;
        this.overlap = 0;
        this.buffer = AudioUtil.EMPTY_BYTE_ARRAY;
        this.overlapBuffer = this.buffer;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    // state 0: passing loud audio, 1: collecting possible silence, 2: skipping silence
    @Override
    public void process(ByteBuffer byteBuffer) {
        // Each pass emits at most one chunk, so the loop stops once outputBuffer holds bytes that
        // have not been read yet.
        while (byteBuffer.hasRemaining() && !this.outputBuffer.hasRemaining()) {
            switch (this.state) {
                case 0:
                    int limit = byteBuffer.limit();
                    // The scan window is capped at the hold buffer's length, so one pass emits at
                    // most that many bytes.
                    int limitBuf = Math.min(limit, this.buffer.length + byteBuffer.position());
                    byteBuffer.limit(limitBuf);

                    int foundLoudSamplePos = -1;
                    int pos = byteBuffer.limit() - 2;
                    while (true) {
                        if (pos < byteBuffer.position()) {
                            foundLoudSamplePos = byteBuffer.position();
                            break;
                        }

                        // The scan runs backwards from the last sample, so it finds the last loud
                        // sample in the window.
                        if (Math.abs(byteBuffer.getShort(pos)) > this.threshold) {
                            // The cut is at the end of the frame holding that sample; e.g. with 4
                            // bytes per frame, a loud short at index 10 gives (10 / 4) * 4 + 4 =
                            // 12.
                            foundLoudSamplePos = (pos / this.bytesPerFrame) * this.bytesPerFrame;
                            foundLoudSamplePos += this.bytesPerFrame;
                            break;
                        }
                        pos -= 2;
                    }
                    if (foundLoudSamplePos == byteBuffer.position()) {
                        // With no loud sample, nothing is consumed here, and state 1 reads the
                        // same bytes again.
                        this.state = 1;
                    } else {
                        byteBuffer.limit(foundLoudSamplePos);
                        int limitBuf2 = byteBuffer.remaining();
                        ByteBuffer out = allocateOutput(limitBuf2);
                        out.put(byteBuffer);
                        out.flip();
                        if (limitBuf2 > 0) {
                            this.hasOutput = true;
                        }
                    }
                    byteBuffer.limit(limit);
                    break;
                case 1:
                    limit = byteBuffer.limit();

                    int foundLoudSamplePos3 = findLoudSample(byteBuffer);

                    int bytesUntilLoud = foundLoudSamplePos3 - byteBuffer.position();
                    int limitBuf3 = this.buffer.length - this.pendingBytes;
                    // A loud sample that starts before the hold buffer could fill means the pause
                    // is short: held bytes are emitted, and state 0 then passes the quiet run and
                    // the loud audio.
                    if (foundLoudSamplePos3 < limit && bytesUntilLoud < limitBuf3) {
                        emitBuffer(this.pendingBytes, this.buffer);
                        this.pendingBytes = 0;
                        this.state = 0;
                        continue;
                    }
                    int limitBuf4 = Math.min(bytesUntilLoud, limitBuf3);
                    // Only the quiet bytes that fit are taken; the limit is narrowed so
                    // saveOverlap sees none left over when the buffer fills.
                    byteBuffer.limit(byteBuffer.position() + limitBuf4);
                    byteBuffer.get(this.buffer, this.pendingBytes, limitBuf4);

                    this.pendingBytes += limitBuf4;

                    // A full buffer means the pause reached 150 ms and will be trimmed.
                    if (this.pendingBytes == this.buffer.length) {
                        if (this.hasOutput) {
                            // Once earlier audio has been output, the first overlap bytes are
                            // emitted as a tail, so both edges are kept and two overlaps are
                            // subtracted from the frames counted as left out; e.g. 26460 - 7056 =
                            // 19404 bytes, or 4851 frames.
                            emitBuffer(this.overlap, this.buffer);
                            this.position += (long) ((this.pendingBytes - (this.overlap * 2)) / this.bytesPerFrame);
                        } else {
                            this.position += (long) ((this.pendingBytes - this.overlap) / this.bytesPerFrame);
                        }

                        // The last overlap bytes of the held audio become the lead-in that will
                        // precede the next loud audio.
                        saveOverlap(byteBuffer, this.pendingBytes, this.buffer);
                        this.pendingBytes = 0;
                        this.state = 2;
                    }
                    byteBuffer.limit(limit);

                    break;
                case 2:
                    limit = byteBuffer.limit();

                    int loudSamplePos = findLoudSample(byteBuffer);
                    byteBuffer.limit(loudSamplePos);
                    // Every quiet byte up to the loud sample counts as left out; the overlap saved
                    // below takes the place of older bytes that were counted earlier.
                    this.position += (long) (byteBuffer.remaining() / this.bytesPerFrame);

                    saveOverlap(byteBuffer, this.overlap, this.overlapBuffer);
                    // When the limit was not reached, a loud sample follows: the saved 20 ms
                    // lead-in is emitted, and state 0 handles the loud audio.
                    if (loudSamplePos < limit) {
                        emitBuffer(this.overlap, this.overlapBuffer);
                        this.state = 0;
                        byteBuffer.limit(limit);
                    }
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Returns the start of the frame holding the first loud sample, or the limit if none is loud;
     * unlike state 0's scan, this position is the start of the frame, not its end.
     */
    public int findLoudSample(ByteBuffer buffer) {
        int pos = buffer.position();

        while (pos < buffer.limit()) {
            if (Math.abs(buffer.getShort(pos)) > this.threshold) {
                int offsetForMultiple = (pos / this.bytesPerFrame) * this.bytesPerFrame;
                return offsetForMultiple;
            } else {
                pos += 2;
            }
        }

        return buffer.limit();
    }

    /**
     * hasOutput is set only for a nonzero length, so emitting an empty overlap does not count as
     * output.
     */
    public void emitBuffer(int length, byte[] bytes) {
        ByteBuffer output = allocateOutput(length);
        output.put(bytes, 0, length);
        output.flip();

        if (length > 0) {
            this.hasOutput = true;
        }
    }

    /**
     * Keeps the most recent overlap bytes of the combined stream: the tail of bytes ending at
     * offset, followed by up to overlap bytes from the end of in, whose position then moves to its
     * limit. With no input left, it keeps the last overlap bytes of bytes before offset.
     */
    public void saveOverlap(ByteBuffer in, int offset, byte[] bytes) {
        int limit = Math.min(in.remaining(), this.overlap);

        int oldPositionEndInOverlap = overlap - limit;
        // When bytes is overlapBuffer itself, System.arraycopy copies as if through a temporary
        // array, so shifting the older tail to the front is safe.
        System.arraycopy(bytes, offset - oldPositionEndInOverlap, this.overlapBuffer, 0, oldPositionEndInOverlap);
        in.position(in.limit() - limit);
        in.get(this.overlapBuffer, oldPositionEndInOverlap, limit);
    }
}
