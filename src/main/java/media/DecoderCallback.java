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

/**
 * Forwards MediaCodec async events to the owning PacketDecoder. configureCodec registers it with a
 * Handler on the decoder's callback thread, so all methods run there.
 */
public final class DecoderCallback extends MediaCodec.Callback {
    public final PacketDecoder decoder;

    public DecoderCallback(PacketDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onError(MediaCodec mediaCodec, MediaCodec.CodecException err) {
        b7.h_2.e(mediaCodec, "mediaCodec");
        b7.h_2.e(err, "err");

        PacketDecoder owner = this.decoder;
        // Codec errors are only logged and passed on. Any recovery is left to the listener, if one
        // is set.
        Log.e(owner.getLogTag(), "onError: ", err);
        PlayerCallback listener = owner.listener;
        if (listener != null) {
            listener.onCodecError(mediaCodec, err);
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mediaCodec, int bufferIndex) {
        b7.h_2.e(mediaCodec, "mediaCodec");

        PacketDecoder owner = this.decoder;
        String tag = owner.getLogTag();

        String message = "onInputBufferAvailable: bufferIndex: " + bufferIndex;

        b7.h_2.e(tag, "tag");
        b7.h_2.e(message, "message");

        try {
            PacketConsumer inputBuffers = owner.inputBuffers;
            // Once the consumer is stopped, new indices are dropped. stopPacketConsumer has
            // already handed the remaining indices back to the codec.
            if (inputBuffers != null && !inputBuffers.stopped) {
                inputBuffers.inputBufferIndices.put(Integer.valueOf(bufferIndex));
            }

        } catch (InterruptedException e) {
            // The interrupt is only printed, and this buffer index is lost.
            e.printStackTrace();
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mediaCodec, int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        b7.h_2.e(mediaCodec, "mediaCodec");
        b7.h_2.e(bufferInfo, "bufferInfo");

        PacketDecoder owner = this.decoder;
        // This is built before the try so that every failure path below can still hand the output
        // buffer back to the codec.
        ReleaseOutputBuffer releaseOutputBuffer = new ReleaseOutputBuffer(mediaCodec, bufferIndex, owner);
        try {

            List framePacketsList = owner.framePacketsList;
            b7.h_2.d(framePacketsList, "access$getFramePacketsList$p(...)");
            // Output buffers are matched to FramePackets strictly in order: the oldest entry
            // belongs to this buffer. An empty list counts as a failure, and the buffer is only
            // released.
            if (framePacketsList.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }

            FramePackets frame = (FramePackets) framePacketsList.remove(0);

            List packets = frame.packets;
            String packetId = ((PacketData) N6.l_2.O(packets)).packetId;

            String tag = owner.getLogTag();

            String message = "onOutputBufferAvailable: bufferIndex: " + bufferIndex +
                    ", packets.size = " + packets.size() + ", packetId = " + packetId;

            b7.h_2.e(tag, "tag");
            b7.h_2.e(message, "message");

            Iterator iterator = packets.iterator();

            FrameSink frameSink;
            while (iterator.hasNext()) {
                PacketData packetData = (PacketData) iterator.next();
                frameSink = owner.stats;
                if (frameSink != null) {
                    frameSink.onPacketDecoded(packetData.packetId);
                }
            }

            // Records how many frames are still waiting after this one was taken off the list.
            frameSink = owner.stats;
            if (frameSink != null) {
                List remainingFrames = owner.framePacketsList;
                b7.h_2.d(remainingFrames, "access$getFramePacketsList$p(...)");
                int size = remainingFrames.size();
                frameSink.pendingFrames.record(size);
            }

            // RenderTask now owns the buffer and must release it. Rendering runs on the single
            // render thread, off the callback thread.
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
        b7.h_2.e(mediaCodec, "mediaCodec");
        b7.h_2.e(mediaFormat, "mediaFormat");

        PacketDecoder owner = this.decoder;
        Log.d(owner.getLogTag(), "onOutputFormatChanged: " + mediaFormat);
        PlayerCallback listener = owner.listener;
        if (listener != null) {
            listener.onFormatChanged(owner, mediaFormat);
        }
    }
}
