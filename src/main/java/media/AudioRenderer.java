/*
 * Plays decoded audio from a MediaCodec through an AudioTrack and keeps a media clock in step with
 * it. Each output frame is either written to the track, or skipped while the clock advances by the
 * frame's duration. When the gap between presentation times exceeds a frame's payload, the clock
 * is also pushed forward. The first frame's timestamp anchors the clock, and startPtsNs then keeps
 * the latest timestamp for the next gap check. start and stop call the parent first, then drive
 * the track.
 */
package media;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

import app.support.CompanionHolder;
import app.support.Logger;
import kotlin.jvm.internal.Intrinsics;
import timing.MediaClock;

public class AudioRenderer extends PacketDecoder {
    /**
     * Presentation time in ns of the last handled frame; 0 until the first one arrives.
     */
    public long startPtsNs;
    /**
     * Must be nonzero, because the payload size is divided by it.
     */
    public int bytesPerFrame;
    public MediaClock clock;
    public AudioTrack audioTrack;
    public final VolumeManager volumeManager;

    public AudioRenderer() {
        super(300);
        this.volumeManager = new VolumeManager();
        // The volume goes to the track once it exists.
        this.volumeManager.volumeController = scalar -> {
            if (this.audioTrack != null) {
                this.audioTrack.setVolume(scalar);
            }
        };
    }

    @Override
    public final long getPlaybackPositionNanos() {
        long startPtsNs = this.startPtsNs;
        // Returns 0 until a frame has been handled, and also 0 when no clock is set.
        if (startPtsNs == 0L) {
            return 0L;
        } else {
            long clockMediaNs = this.clock != null ? this.clock.currentNs() : 0L;
            long offsetNs = startPtsNs - clockMediaNs;
            long offsetMs = offsetNs / 1000000;
            return clockMediaNs;
        }
    }

    @Override
    public final void start() {
        super.start();
        Logger logger = CompanionHolder.Companion;
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    @Override
    public final void stop() {
        super.stop();
        Logger logger = CompanionHolder.Companion;
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            audioTrack.stop();
        }
        AudioTrack audioTrack1 = this.audioTrack;
        if (audioTrack1 != null) {
            audioTrack1.release();
        }
    }

    @Override
    public final void releaseOutputFrame(MediaCodec.BufferInfo bufferInfo, RenderInstruction action, MediaCodec mediaCodec, int outputBufferId) {
        Intrinsics.checkNotNullParameter(bufferInfo, "bufferInfo");
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");
        ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(outputBufferId);
        if (byteBuffer != null) {
            Logger logger = CompanionHolder.Companion;
            long presentationTimeNs = bufferInfo.presentationTimeUs * (long) 1000;
            // Only the first frame anchors the clock, at its own presentation time.
            if (startPtsNs == 0L && clock != null) {
                clock.anchorNs = presentationTimeNs;
            }
            int numOfBytes = byteBuffer.remaining();
            Intrinsics.checkNotNull(audioTrack);
            // Payload length in ns. For example, 3840 bytes at 4 bytes per frame is 960 frames,
            // which at 48000 Hz is 960 × 20833.3 ≈ 20,000,000 ns.
            double nsPerSample = 1000000000.0 / (double) audioTrack.getSampleRate();
            int numOfSamples = numOfBytes / bytesPerFrame;
            long numOfNs = (long) (numOfSamples * nsPerSample);
            boolean shouldRender = action != null ? action.render : true;
            if (shouldRender) {
                long begin = System.currentTimeMillis();
                Integer bytesWritten = null;
                if (audioTrack != null) {
                    // The call returns only after the bytes are queued or the write fails.
                    bytesWritten = audioTrack.write(byteBuffer, byteBuffer.remaining(), AudioTrack.WRITE_BLOCKING);
                }
                // A short write is only logged; the rest of the frame is not retried.
                if (bytesWritten != null && bytesWritten.intValue() != numOfBytes) {
                    String msg = "all bytes, " + numOfBytes + ", should be written but " + bytesWritten;
                    logger.getClass();
                    Logger.log(msg);
                }
            } else {
                // A skipped frame still moves the clock by its duration, so timing keeps pace with
                // the stream.
                if (clock != null) {
                    clock.advance(numOfNs);
                }
            }

            // If the time since the last frame exceeds this payload's duration by more than 1 ms,
            // the clock jumps by the excess. For example, last at 100 ms, now at 150 ms, with a 20
            // ms payload, gives a 30 ms jump.
            if (startPtsNs != 0L) {
                long nextPtsNs = presentationTimeNs - startPtsNs;
                long clockMovingDelayNs = nextPtsNs - numOfNs;
                if (clockMovingDelayNs > 1000000L) {
                    StringBuilder msg = new StringBuilder("advanceClockIfNeeded: pts offset = ");
                    msg.append(nextPtsNs / 1000000L);
                    msg.append("ms, payload duration = ");
                    msg.append(numOfNs / 1000000L);
                    msg.append("ms, duration delta = ");
                    msg.append(clockMovingDelayNs / 1000000L);
                    msg.append('.');
                    Log.d(getLogTag(), msg.toString());
                    if (clock != null) {
                        clock.advance(clockMovingDelayNs);
                    }
                }
            }
            startPtsNs = presentationTimeNs;
        }
        // The buffer always goes back to the parent with render set to false, whatever the
        // instruction said. This also happens when the codec returned no output buffer.
        super.releaseOutputFrame(bufferInfo, new RenderInstruction(false), mediaCodec, outputBufferId);
    }

    /**
     * Hook for decoder format setup; empty here, and AdtsHeaderWriter fills in codec-specific
     * data.
     */
    public void configureFormat(int sampleRate, int channelCount, MediaFormat audioFormat) {
    }
}
