/*
 * Handles one decoded frame on the render side. It asks the decoder's listener whether to render
 * the frame, stamps the codec buffer info with the frame's time, and updates per-packet release
 * stats. It then hands everything to the decoder's releaseOutputFrame. Along the way it reads and
 * writes shared decoder state: the first-release baseline and the FrameSink tracer map, which
 * PacketLambda also reads.
 */
package media;

import android.media.MediaCodec;

import java.util.Iterator;

import app.support.CompanionHolder;
import app.support.Logger;
import app.stats.FrameSink;
import app.stats.PacketTracer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs on the render executor: records packet stats for a frame and releases its output buffer.
 */
public final class RenderTask implements Runnable {
    public final FramePackets frame;

    public final MediaCodec.BufferInfo bufferInfo;

    public final MediaCodec mediaCodec;

    public final int bufferIndex;

    public final String packetId;

    public final PacketDecoder renderer;


    public RenderTask(PacketDecoder renderer, String packetId, FramePackets frame, MediaCodec.BufferInfo bufferInfo, MediaCodec mediaCodec, int bufferIndex) {
        this.renderer = renderer;
        this.packetId = packetId;
        this.frame = frame;
        this.bufferInfo = bufferInfo;
        this.mediaCodec = mediaCodec;
        this.bufferIndex = bufferIndex;
    }

    @Override
    public final void run() {
        PacketDecoder renderer = this.renderer;
        String packetId = this.packetId;
        FramePackets frame = this.frame;
        MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
        MediaCodec mediaCodec = this.mediaCodec;
        int bufferIndex = this.bufferIndex;

        Intrinsics.checkNotNullParameter(renderer, "this$0");
        Intrinsics.checkNotNullParameter(packetId, "$packetId");
        Intrinsics.checkNotNullParameter(bufferInfo, "$bufferInfo");
        Intrinsics.checkNotNullParameter(mediaCodec, "$mediaCodec");

        String tag = renderer.getLogTag();
        String msg = "renderExecutor begin: packetId = " + packetId;
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");

        // Only the first frame sets the baseline: its presentation time and the wall time in ns
        // when it reached this point.
        if (renderer.releaseNanoTime == 0L) {
            renderer.presentationTimeNanos = frame.presentationTimeNano;
            renderer.releaseNanoTime = System.nanoTime();
        }

        RenderInstruction action = null;

        // With no listener the instruction stays null, which counts as render.
        if (renderer.listener != null) {
            Intrinsics.checkNotNull(frame);
            action = renderer.listener.checkReady(renderer, frame);
        }

        // Overwrites the codec's own time with the frame's, in µs; for example, 33,366,666 ns
        // becomes 33366.
        bufferInfo.presentationTimeUs = frame.presentationTimeNano / 1000;

        Iterable packets = frame.packets;
        Iterator iterator = packets.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            PacketData nal = (PacketData) iterator.next();
            FrameSink stats = renderer.stats;

            if (stats != null) {
                String packetId2 = nal.packetId;
                boolean shouldRender = action != null ? action.render : true;
                Intrinsics.checkNotNullParameter(packetId2, "packetId");

                // Counted before the tracer lookup, so a packet with a missing tracer still counts
                // as processed.
                stats.processedCount++;

                PacketTracer tracer;
                synchronized (stats.tracers) {
                    tracer = (PacketTracer) stats.tracers.get(packetId2);
                }
                Logger logger = CompanionHolder.Companion;
                if (tracer == null) {
                    String msg2 = "tracer should not be null for packetId = ".concat(packetId2);
                    logger.getClass();
                    Logger.log(msg2);
                }

                if (tracer != null) {
                    // Example: sent at 2000 ms and released at 2075 ms adds 75 ms to
                    // renderIntervals.
                    tracer.releasedMs = System.currentTimeMillis();
                    if (tracer.receivedMs == null) {
                        String msg3 = "receivedMs should not be null for packetId = ".concat(packetId2);
                        logger.getClass();
                        Logger.log(msg3);
                    }

                    if (tracer.sentMs != null) {
                        // sent -> release
                        long tMs = tracer.releasedMs - tracer.sentMs;
                        stats.renderIntervals.addSample((int) tMs); // packet rendering interval
                    }
                }

                // The tracer is removed once released, so each packet id is traced only once. The
                // lock matches the one used for the reads at queueing time.
                synchronized (stats.tracers) {
                    tracer = (PacketTracer) stats.tracers.remove(packetId2);
                }

                // A skipped frame's packets count as processed but not as rendered.
                if (shouldRender) {
                    stats.renderedCount.addSample(1); // packet rendered
                }

                // Example: 10 received and 7 processed records 3 as buffered.
                int remaining = stats.receivedCount - stats.processedCount; // received - processed

                stats.bufferedCount.addSample(remaining); // packet buffered
            }
        }

        // Runs after the stats loop even when stats is null, passing the listener's instruction or
        // null.
        renderer.releaseOutputFrame(bufferInfo, action, mediaCodec, bufferIndex);

        tag = renderer.getLogTag();
        msg = "renderExecutor end: packetId = " + packetId;
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
    }
}
