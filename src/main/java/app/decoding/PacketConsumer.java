package app.decoding;

import android.media.MediaCodec;
import android.util.Log;

import app.keyframe.DecoderKeyframeStrategy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import media.PacketData;

/**
 * Feeds a MediaCodec's input buffers on its own thread. For each free input buffer index (put into
 * inputBufferIndices by the codec callback) it takes the packets of one frame (consecutive packets
 * with the same timestamp) from pollPacket, drops frames until the first keyframe, hands the
 * packets to beforeQueue and queues the buffer. Codec-config-only buffers carry
 * BUFFER_FLAG_CODEC_CONFIG. Runs until stopped is set or the thread is interrupted.
 */
public final class PacketConsumer implements Runnable {
    /** Wait for the first packet of a frame; the loop re-checks stopped after each wait. */
    public static final long FIRST_PACKET_TIMEOUT_MS = 100L;
    /** Wait for a further packet of the same frame. */
    public static final long NEXT_PACKET_TIMEOUT_MS = 2L;

    public final MediaCodec codec;
    public final ArrayBlockingQueue inputBufferIndices;
    public final Function1 actionCallback;
    public final Function2 pollPacket;
    public final Function2 beforeQueue;
    public final DecoderKeyframeStrategy keyframeStrategy;
    public volatile boolean stopped;
    public boolean waitingForKeyframe = true;
    /** A packet polled past the end of the previous frame; it starts the next one. */
    public PacketData pendingPacket;

    public PacketConsumer(int capacity, MediaCodec codec, Function1 actionCallback, Function2 pollPacket,
                          Function2 beforeQueue, DecoderKeyframeStrategy keyframeStrategy) {
        this.codec = codec;
        this.inputBufferIndices = new ArrayBlockingQueue(capacity);
        this.actionCallback = actionCallback;
        this.pollPacket = pollPacket;
        this.beforeQueue = beforeQueue;
        this.keyframeStrategy = keyframeStrategy;
    }

    /**
     * Readies a stopped consumer to run again, for its codec configured anew: it waits for a keyframe.
     */
    public final void restart() {
        this.stopped = false;
        this.waitingForKeyframe = true;
        this.inputBufferIndices.clear();
        this.pendingPacket = null;
    }

    public final String getLogTag() {
        return "PacketConsumer@" + hashCode();
    }

    /**
     * The packets of the next frame, or an empty list once stopped.
     */
    private ArrayList nextFrame() {
        ArrayList packets = new ArrayList();
        PacketData first = this.pendingPacket;
        this.pendingPacket = null;
        while (first == null && !this.stopped) {
            first = (PacketData) this.pollPacket.invoke(FIRST_PACKET_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        if (first == null) {
            return packets;
        }
        packets.add(first);
        while (!first.isEndOfStream) {
            PacketData next = (PacketData) this.pollPacket.invoke(NEXT_PACKET_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (next == null) {
                break;
            }
            if (next.timestampNs != first.timestampNs) {
                this.pendingPacket = next;
                break;
            }
            packets.add(next);
        }
        return packets;
    }

    @Override
    public void run() {
        try {
            while (!this.stopped) {
                int index = ((Integer) this.inputBufferIndices.take()).intValue();
                ArrayList packets = new ArrayList();
                while (packets.isEmpty() && !this.stopped) {
                    packets = nextFrame();
                    if (this.waitingForKeyframe && !packets.isEmpty()) {
                        boolean keyframe = false;
                        for (Object packet : packets) {
                            keyframe |= this.keyframeStrategy.isKeyframe((PacketData) packet);
                        }
                        if (keyframe) {
                            this.waitingForKeyframe = false;
                        } else {
                            // Codec config still goes in; the rest waits for a keyframe.
                            packets.removeIf(packet -> !((PacketData) packet).isCodecConfig);
                            this.actionCallback.invoke("drop: waiting for keyframe");
                        }
                    }
                }
                if (this.stopped) {
                    return;
                }
                ByteBuffer input = this.codec.getInputBuffer(index);
                input.clear();
                ArrayList queued = new ArrayList();
                boolean configOnly = true;
                boolean endOfStream = false;
                long timestampNs = ((PacketData) packets.get(0)).timestampNs;
                for (Object item : packets) {
                    PacketData packet = (PacketData) item;
                    // A packet that no longer fits is dropped, with a warning.
                    if (packet.buffer.remaining() + 4 > input.remaining()) {
                        Log.w(getLogTag(), "input buffer full, drop packetId = " + packet.packetId);
                        continue;
                    }
                    this.keyframeStrategy.writePacket(input, packet);
                    queued.add(packet);
                    configOnly &= packet.isCodecConfig;
                    endOfStream |= packet.isEndOfStream;
                }
                if (queued.isEmpty()) {
                    this.inputBufferIndices.put(index);
                    continue;
                }
                int flags = (configOnly ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0) | (endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                this.actionCallback.invoke("queue");
                this.beforeQueue.invoke(queued, index);
                this.codec.queueInputBuffer(index, 0, input.position(), timestampNs / 1000L, flags);
            }
        } catch (InterruptedException e) {
            Log.d(getLogTag(), "interrupted");
        } catch (IllegalStateException e) {
            // The codec was stopped or released under the consumer.
            Log.w(getLogTag(), "codec no longer accepts input", e);
        }
    }
}
