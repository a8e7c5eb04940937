/*
 * Receives MediaCodec's asynchronous events for one PacketDecoder and routes each into that
 * decoder's shared state. Free input buffer indices are queued for the decoder's PacketConsumer.
 * Decoded output buffers are paired with the oldest entry of framePacketsList and handed to the
 * decoder's single-thread render executor. Errors and format changes go to the decoder's listener
 * when one is set. The methods run on the Handler thread that configureCodec passes to
 * setCallback.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import app.control2.PlayerCallback;
import app.decoding.PacketConsumer;
import app.stats.FrameSink;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.RejectedExecutionException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DecoderCallback extends MediaCodec.Callback {
    /**
     * Every callback reads the listener, consumer, stats and executor from this decoder at call
     * time, so fields replaced by a later configure are picked up without a new callback object.
     */
    public final PacketDecoder decoder;

    public DecoderCallback(PacketDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onError(MediaCodec mediaCodec, MediaCodec.CodecException err) {
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");
        Intrinsics.checkNotNullParameter(err, "err");

        PacketDecoder owner = this.decoder;
        Log.e(owner.getLogTag(), "onError: ", err);
        // The listener is optional; with none set, the error is only logged.
        PlayerCallback listener = owner.listener;
        if (listener != null) {
            listener.onCodecError(mediaCodec, err);
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mediaCodec, int bufferIndex) {
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");

        PacketDecoder owner = this.decoder;
        String tag = owner.getLogTag();

        String message = "onInputBufferAvailable: bufferIndex: " + bufferIndex;

        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");

        try {
            PacketConsumer inputBuffers = owner.inputBuffers;
            // Indices are dropped once the consumer is missing or stopped. stopPacketConsumer sets
            // stopped before draining, so indices that arrive during shutdown are not added behind
            // the drain.
            if (inputBuffers != null && !inputBuffers.stopped) {
                // put can block; an interrupt abandons this index and only prints the stack trace.
                inputBuffers.inputBufferIndices.put(Integer.valueOf(bufferIndex));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mediaCodec, int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");
        Intrinsics.checkNotNullParameter(bufferInfo, "bufferInfo");

        PacketDecoder owner = this.decoder;
        // Created before the try so every failure path below can still hand the buffer back to the
        // codec.
        ReleaseOutputBuffer releaseOutputBuffer = new ReleaseOutputBuffer(mediaCodec, bufferIndex, owner);
        try {

            List framePacketsList = owner.framePacketsList;
            Intrinsics.checkNotNullExpressionValue(framePacketsList, "access$getFramePacketsList$p(...)");
            // Output buffers are matched to frames purely by order: the head of framePacketsList
            // is taken as the frame this buffer decoded. An empty list raises
            // NoSuchElementException, which the Throwable handler logs before releasing the
            // buffer.
            if (framePacketsList.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }

            FramePackets frame = (FramePackets) framePacketsList.remove(0);

            List packets = frame.packets;
            // The first packet's id names the whole frame. A frame with no packets makes first
            // throw, which ends in the same release path.
            String packetId = ((PacketData) CollectionsKt.first(packets)).packetId;

            String tag = owner.getLogTag();

            String message = "onOutputBufferAvailable: bufferIndex: " + bufferIndex +
                    ", packets.size = " + packets.size() + ", packetId = " + packetId;

            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(message, "message");

            Iterator iterator = packets.iterator();

            FrameSink frameSink;
            while (iterator.hasNext()) {
                PacketData packetData = (PacketData) iterator.next();
                frameSink = owner.stats;
                if (frameSink != null) {
                    frameSink.onPacketDecoded(packetData.packetId);
                }
            }

            frameSink = owner.stats;
            if (frameSink != null) {
                List remainingFrames = owner.framePacketsList;
                Intrinsics.checkNotNullExpressionValue(remainingFrames, "access$getFramePacketsList$p(...)");
                // Sampled after the removal, so it counts the frames still waiting for output;
                // three pending frames before this buffer leave a sample of 2.
                int size = remainingFrames.size();
                frameSink.pendingFrames.addSample(size);
            }

            // On success the buffer, codec and index pass to RenderTask, and this method does not
            // release the buffer itself.
            owner.renderExecutor.submit(new RenderTask(owner, packetId, frame, bufferInfo, mediaCodec, bufferIndex));
        } catch (RejectedExecutionException e) {
            Log.d(owner.getLogTag(), "onOutputBufferAvailable: render executor is shutdown, we just release the output buffer");
            releaseOutputBuffer.invoke();
        } catch (Throwable e) {
            Log.e(owner.getLogTag(), "onOutputBufferAvailable: failed", e);
            releaseOutputBuffer.invoke();
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");

        PacketDecoder owner = this.decoder;
        Log.d(owner.getLogTag(), "onOutputFormatChanged: " + mediaFormat);
        PlayerCallback listener = owner.listener;
        if (listener != null) {
            // Passes the decoder itself, not the codec, along with the new format.
            listener.onFormatChanged(owner, mediaFormat);
        }
    }
}
