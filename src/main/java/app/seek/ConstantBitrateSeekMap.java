/*
 * Converts between byte positions and playback times for a stream assumed to have a constant
 * bitrate, with seek targets rounded down to whole frames. The constructor derives data length and
 * duration from the input length. An input length of -1 leaves the map unseekable, and
 * getSeekPoints then answers every time with the first frame's offset.
 */
package app.seek;

import app.session.AudioUtil;

import extractor.SeekMapping;
import extractor.SeekPointPair;
import extractor.SeekPosition;

public final class ConstantBitrateSeekMap
        implements FrameSeeker, SeekMapping {
    public final long dataLength;
    public final long durationUs;
    public final int bitrate;
    public final long firstFrameOffset;
    public final int bytesPerFrame;
    public final long inputLength;

    public ConstantBitrateSeekMap(
            int bitsPerSecond,
            int dataBytesPerFrame,
            long inputLength,
            long firstFrameOffset) {
        this.inputLength = inputLength;
        this.firstFrameOffset = firstFrameOffset;
        // A value of -1 means there is no fixed frame size, so seek positions align to single
        // bytes.
        if (dataBytesPerFrame == -1) {
            dataBytesPerFrame = 1;
        }
        this.bytesPerFrame = dataBytesPerFrame;
        this.bitrate = bitsPerSecond;
        if (inputLength == -1L) {
            this.dataLength = -1L;
            this.durationUs = -9223372036854775807L;
        } else {
            this.dataLength = inputLength - firstFrameOffset;
            // 8,000,000 is 8 bits per byte times a million microseconds per second; for example
            // 1,600,000 data bytes at 128,000 bit/s give 100,000,000 us.
            this.durationUs = Math.max(0L, this.dataLength) * 8000000L / bitsPerSecond;
        }
    }

    @Override
    public final boolean isSeekable() {
        return this.dataLength != -1L;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        long positionResult;
        long fieldLength = this.dataLength;
        long frameOffset = this.firstFrameOffset;
        if (fieldLength == -1L) {
            SeekPosition start = new SeekPosition(0, frameOffset);
            return new SeekPointPair(start, start);
        }
        int frameSize = this.bytesPerFrame;
        long scaledTime = (long) this.bitrate * timeUs;
        long seekTargetOffset = scaledTime / 8000000L;
        // Example at 128,000 bit/s and 417-byte frames: 1,000,000 us gives byte 16,000, which
        // rounds down to frame 38 at byte 15,846 and maps back to 990,375 us.
        long clampedOffset = AudioUtil.constrain((seekTargetOffset /
                (long) frameSize) * (long) frameSize, 0, fieldLength - (long) frameSize);
        long framePosition = clampedOffset + frameOffset;
        long frameTimeUs = this.getTimeUs(framePosition);
        SeekPosition seekPoint = new SeekPosition(frameTimeUs, framePosition);
        // When the frame lands before the requested time and a following frame fits in the input,
        // the pair spans this frame and the next, here 990,375 and 1,016,437 us.
        return frameTimeUs >= timeUs ||
                framePosition + (long) frameSize >= this.inputLength ?
                new SeekPointPair(seekPoint, seekPoint) :
                new SeekPointPair(seekPoint,
                        new SeekPosition(this.getTimeUs(positionResult = framePosition + (long) frameSize),
                                positionResult));
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getTimeUs(long position) {
        return Math.max(0L, position - this.firstFrameOffset) * 8000000L / this.bitrate;
    }

    @Override
    public final long getDataEndPosition() {
        return -1L;
    }
}
