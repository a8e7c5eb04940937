/*
 * Drives an Android MediaCodec decoder in asynchronous mode from a bounded queue of packets.
 * configure creates the codec, the HandlerThread that receives its callbacks and the
 * PacketConsumer that feeds it. start then runs the consumer on its own thread and starts the
 * codec, and stop tears these down in a fixed order. Packets enter through queuePacket into
 * packetQueue, and trimPacketQueue can thin that queue through a PacketPolicy. DecoderCallback, on
 * the callback thread, consumes framePacketsList and submits rendering to renderExecutor. start
 * dereferences inputBuffers, so configure must run first.
 */
package media;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.callbacks.ConsumerCallback;
import kotlin.jvm.internal.Ref;
import app.control2.PlayerCallback;
import app.decoding.PacketConsumer;
import app.keyframe.DecoderKeyframeStrategy;
import app.keyframe.KeyframeStrategies;
import app.stats.FrameSink;
import app.stats.PacketTracer;
import app.support.CompanionHolder;
import app.threads.ThreadFactoryLambda;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class PacketDecoder extends CompanionHolder {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set together with presentationTimeNanos on each released output buffer. Zero means no frame
     * has been released yet, which getPlaybackPositionNanos reports as position zero.
     */
    public long releaseNanoTime;
    public long presentationTimeNanos;
    public String mimeType;
    /**
     * Bounds both packetQueue and the PacketConsumer built in configure. It must be at least 1,
     * because ArrayBlockingQueue rejects a smaller capacity.
     */
    public final int capacity;
    public PlayerCallback listener;
    public HandlerThread callbackThread;
    public MediaCodec codec;
    public final ArrayBlockingQueue packetQueue;
    public PacketConsumer inputBuffers;
    public Thread consumerThread;
    public final ExecutorService renderExecutor;
    /**
     * Makes configure a no-op once it has succeeded. It becomes true only after configureCodec
     * returns, so a CodecException leaves it false and the next configure call rebuilds the thread
     * and the codec.
     */
    public boolean configured;
    public PacketPolicy packetFilter;
    public FrameSink stats;
    /**
     * Synchronized because DecoderCallback removes entries from it on the callback thread while
     * other threads may use it.
     */
    public final List framePacketsList;
    public final DecoderCallback codecCallback;

    public PacketDecoder(int bufferCapacity) {
        this.capacity = bufferCapacity;
        ArrayBlockingQueue queue = new ArrayBlockingQueue(this.capacity);

        this.packetQueue = queue;
        List packets = Collections.synchronizedList(new ArrayList());
        this.framePacketsList = packets;

        // One worker thread, so submitted render tasks run one at a time in submission order.
        ExecutorService executionService = Executors.newSingleThreadExecutor(new ThreadFactoryLambda(2, this));
        this.renderExecutor = executionService;

        // Created once and reused for every codec that configure builds.
        this.codecCallback = new DecoderCallback(this);
    }

    public final void configure(String mimeType,
                                MediaFormat format, Surface surface, Boolean supportLowLatency) {
        try {
            CompanionHolder.Companion.getClass();
            if (!this.configured) {
                Log.d(this.getLogTag(), "configure decoder");

                this.mimeType = mimeType;

                // The old callback thread is quit and the old codec released first, so a retry
                // after a failed configuration does not leave the earlier codec alive.
                if (this.callbackThread != null) {
                    this.callbackThread.quit();
                }
                if (this.codec != null) {
                    this.codec.release();
                }

                this.callbackThread = new HandlerThread("MediaPlayer - MediaCodecCallback");
                this.callbackThread.start();
                // createDecoderByType can throw a checked IOException, which the outer catch
                // rethrows unchanged through sneakyThrow.
                MediaCodec codec = MediaCodec.createDecoderByType(mimeType);
                this.codec = codec;

                FrameSink stats = this.stats;
                // -1 marks a timing not yet taken, so only the first decoder creation is recorded,
                // in milliseconds since stats.startTime. A startTime of 1000 and a current time of
                // 1250 record 250.
                if (stats != null && stats.decoderCreateTimeMillis == -1L) {
                    stats.decoderCreateTimeMillis = System.currentTimeMillis() - stats.startTime;
                }
                Log.d(this.getLogTag(), "decoder created");

                DecoderKeyframeStrategy keyframeStrategy = KeyframeStrategies.DEFAULT;

                // Only "video/avc" uses KeyframeStrategies(1). Every other type keeps the default
                // keyframe strategy.
                if (mimeType.equals("video/avc")) {
                    keyframeStrategy = new KeyframeStrategies(1);
                }

                Ref.ObjectRef lastAction = new Ref.ObjectRef();

                Intrinsics.checkNotNull(this.codec);

                ConsumerCallback callback = new ConsumerCallback(this, lastAction, 5);

                PacketLambda errorListener = new PacketLambda(this, 0);
                PacketLambda readyListener = new PacketLambda(this, 1);

                // Built after the codec exists because it receives that codec. From here on,
                // getLogTag includes this consumer's hash.
                this.inputBuffers = new PacketConsumer(this.capacity, this.codec, callback, errorListener, readyListener, keyframeStrategy);

                try {
                    configureCodec(format, surface, supportLowLatency);
                    this.configured = true;
                    Log.d(this.getLogTag(), "decoder configured");
                } catch (MediaCodec.CodecException e) {
                    // Only CodecException is absorbed here. The new codec and consumer stay in
                    // place, but unconfigured.
                    Log.e(this.getLogTag(), "configure failed ", e);
                }

                stats = this.stats;
                // Recorded even when configuration failed, because it sits outside the inner try.
                if (stats != null && stats.configureTimeMillis == -1L) {
                    stats.configureTimeMillis = System.currentTimeMillis() - stats.startTime;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long getPlaybackPositionNanos() {
        // Extrapolates from the last released frame: its presentation time plus the time elapsed
        // since its release. A frame with presentationTimeUs 2,000,000 released 5 ms ago gives
        // 2,000,000,000 + 5,000,000 = 2,005,000,000 ns.
        return this.releaseNanoTime == 0L ? 0L : System.nanoTime() - this.releaseNanoTime + this.presentationTimeNanos;
    }

    public final String getMimeType() {
        String mimeType = this.mimeType;
        // Only configure sets mimeType; reading it earlier throws Kotlin's
        // UninitializedPropertyAccessException.
        if (mimeType != null) {
            return mimeType;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mimeType");
            throw null;
        }
    }

    public final String getLogTag() {
        // Produces the class simple name, this object's hashCode and the consumer's hash, such as
        // SimplePacketDecoder@123-456. Before configure, the last part is the text null.
        StringBuilder buffer = (new StringBuilder()).append(Reflection.getOrCreateKotlinClass(this.getClass()).getSimpleName()).append('@').append(this.hashCode()).append('-');
        PacketConsumer inputBuffers = this.inputBuffers;
        return buffer.append(inputBuffers != null ? inputBuffers.hashCode() : null).toString();
    }

    public final void configureCodec(MediaFormat format,
                                     Surface surface, Boolean lowLatency) {
        CompanionHolder.Companion.getClass();
        MediaCodec codec = this.codec;
        if (codec != null) {
            // reset returns the codec to its uninitialized state, where setCallback and configure
            // are allowed. setCallback has to come before configure for the codec to run in
            // asynchronous mode.
            codec.reset();
            Intrinsics.checkNotNull(this.callbackThread);
            // Binds the callbacks to callbackThread's looper, so DecoderCallback methods run on
            // that thread rather than on the caller's.
            Handler handler = new Handler(this.callbackThread.getLooper());

            codec.setCallback(this.codecCallback, handler);

            // lowLatency is a boxed Boolean: null throws here, and false skips the feature check.
            if (lowLatency.equals(true)) {
                boolean lowLatencySupported = codec.getCodecInfo().getCapabilitiesForType(this.getMimeType()).isFeatureSupported("low-latency");
                Log.d(this.getLogTag(), "mimeType: " + this.getMimeType() + ", decoder supports low-latency: " + lowLatencySupported);
                if (lowLatencySupported) {
                    // The key is added only when the codec reports the feature, so an unsupported
                    // request still configures normally.
                    format.setInteger("low-latency", 1);
                    Log.d(this.getLogTag(), "low-latency enabled for mimeType: " + this.getMimeType());
                } else {
                    Log.d(this.getLogTag(), "low-latency NOT supported for mimeType: " + this.getMimeType());
                }
            }

            // Passes no crypto and flags 0, which configures the codec as a decoder rather than an
            // encoder.
            codec.configure(format, surface, null, 0);
        }
    }

    public void start() {
        Log.d(this.getLogTag(), "launch PacketConsumer");

        // A Thread can be started only once, so each start restarts the consumer and hands it to a
        // new thread.
        this.inputBuffers.restart();
        this.consumerThread = new Thread(this.inputBuffers, "PacketConsumer - " + this.getLogTag());
        this.consumerThread.start();

        MediaCodec codec = this.codec;
        if (codec != null) {
            // The consumer thread is already running when the codec starts issuing input buffer
            // callbacks.
            codec.start();
        }
    }

    public void stop() {
        try {
            Log.d(this.getLogTag(), "stop");
            // The order matters. The consumer stops first and returns its held input buffers. Then
            // the render executor drains for up to 10 seconds so queued render tasks can finish
            // before codec.stop and release invalidate their buffers.
            this.stopPacketConsumer();
            this.renderExecutor.shutdown();
            // The result of awaitTermination is ignored; after the timeout, teardown continues
            // even if a task is still running.
            this.renderExecutor.awaitTermination(10L, TimeUnit.SECONDS);

            try {
                MediaCodec codec = this.codec;
                if (codec != null) {
                    codec.stop();
                }
            } catch (MediaCodec.CodecException e) {
                Log.e(this.getLogTag(), "stop decoder failed", e);
            } catch (IllegalStateException e) {
                Log.e(this.getLogTag(), "stop decoder failed", e);
            }

            MediaCodec codec;

            if ((codec = this.codec) != null) {
                codec.release();
            }

            HandlerThread thread = this.callbackThread;
            if (thread != null) {
                // Ends the looper that delivered DecoderCallback events.
                thread.quit();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void releaseOutputFrame(MediaCodec.BufferInfo bufferInfo,
                                   RenderInstruction instruction,
                                   MediaCodec mediaCodec,
                                   int bufferIndex) {
        Intrinsics.checkNotNullParameter(bufferInfo, "bufferInfo");
        Intrinsics.checkNotNullParameter(mediaCodec, "mediaCodec");
        boolean render;
        long renderTimestampNano;
        // A null instruction means render immediately: render is true and the timestamp is the
        // current System.nanoTime.
        if (instruction != null) {
            render = instruction.render;
        } else {
            render = true;
        }

        if (instruction != null) {
            renderTimestampNano = instruction.renderTimestampNs;
        } else {
            renderTimestampNano = System.nanoTime();
        }

        try {
            // Converts microseconds to nanoseconds, so 33,333 us becomes 33,333,000 ns. It is
            // recorded with the release time even when the frame is dropped.
            this.presentationTimeNanos = bufferInfo.presentationTimeUs * 1000L;
            this.releaseNanoTime = System.nanoTime();

            if (render) {
                // The long overload renders the buffer at that System.nanoTime-based time; the
                // boolean overload with false frees the buffer without rendering.
                mediaCodec.releaseOutputBuffer(bufferIndex, renderTimestampNano);
            } else {
                mediaCodec.releaseOutputBuffer(bufferIndex, false);
            }
        } catch (IllegalStateException e) {
            Log.e(this.getLogTag(), "onFrameDecoded: ", e);
        } catch (Throwable e) {
            throw e;
        }

    }

    public final void queuePacket(PacketData packetData, long timeout, TimeUnit unit) {
        try {
            Intrinsics.checkNotNullParameter(unit, "unit");

            String tag = this.getLogTag();

            String message = "queuePacket: packetId = " + packetData.packetId;

            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(message, "message");

            // Codec-config packets are queued but are not traced or counted in stats.
            if (!packetData.isCodecConfig) {

                FrameSink stats = this.stats;
                if (stats != null) {
                    String packetId = packetData.packetId;
                    // remaining counts the bytes between position and limit, read before the
                    // packet is queued.
                    int size = packetData.buffer.remaining();

                    Intrinsics.checkNotNullParameter(packetId, "packetId");

                    PacketTracer packetTrace = new PacketTracer(packetId);
                    packetTrace.sentMs = System.currentTimeMillis();

                    synchronized (stats.tracers) {
                        Map packetTraces = stats.tracers;
                        // Keyed by packetId, so a repeated id replaces the earlier trace.
                        packetTraces.put(packetId, packetTrace);
                    }
                    stats.receivedCount++;

                    stats.receivedBytes.addSample(size);
                    stats.receivedPackets.addSample(1);
                }
            }

            FrameSink stats = this.stats;
            if (stats != null) {
                // The queue size is sampled both before and after the offer.
                int size = this.packetQueue.size();
                stats.packetQueueSize.addSample(size);
            }

            // Waits up to timeout for space. If the queue is still full, the packet is dropped and
            // only a warning is logged.
            if (!this.packetQueue.offer(packetData, timeout, unit)) {
                Log.w(getLogTag(), "onPacket: packetBufferQueue full, offer timeout. queue size: " + this.packetQueue.size());
            }

            stats = this.stats;
            if (stats != null) {
                int size = this.packetQueue.size();
                stats.packetQueueSize.addSample(size);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void trimPacketQueue(int acceptableQueueSize) {
        // A queue at or under the limit is left untouched. Otherwise every packet is drained so
        // the policy sees them as one list.
        if (this.packetQueue.size() > acceptableQueueSize) {
            ArrayList tmpList = new ArrayList();
            this.packetQueue.drainTo(tmpList);

            Collection acceptablePackets;
            PacketPolicy filter = this.packetFilter;
            if (filter != null) {
                acceptablePackets = filter.filterPackets(tmpList);
            } else {
                // With no policy, every packet goes back in its original order, so the queue does
                // not shrink.
                acceptablePackets = tmpList;
            }

            Iterator iterator = acceptablePackets.iterator();
            while (iterator.hasNext()) {
                PacketData packetData = (PacketData) iterator.next();
                // add throws IllegalStateException if the queue is already full.
                this.packetQueue.add(packetData);
            }
        }
    }

    public final void stopPacketConsumer() {
        try {
            PacketConsumer inputBuffers = this.inputBuffers;
            if (inputBuffers != null) {
                // Set before draining so DecoderCallback stops adding indices while the loop
                // empties the queue.
                inputBuffers.stopped = true;

                // Hand every still-available input buffer back to the codec as an empty buffer.
                while (inputBuffers.inputBufferIndices.peek() != null) {
                    Integer queuedInputIndex = (Integer) inputBuffers.inputBufferIndices.poll();
                    if (queuedInputIndex != null) {
                        int index = queuedInputIndex.intValue();

                        String tag = inputBuffers.getLogTag();
                        String message = "queueInputBuffer bufferIndex = " + index;

                        Intrinsics.checkNotNullParameter(tag, "tag");
                        Intrinsics.checkNotNullParameter(message, "message");

                        // Each held index goes back as an empty buffer: size 0, timestamp 0 and no
                        // flags.
                        inputBuffers.codec.queueInputBuffer(index, 0, 0, 0L, 0);
                    }
                }
            }

            Thread thread = this.consumerThread;
            if (thread != null) {
                // The interrupt wakes the consumer from an interruptible wait, and join blocks
                // until its thread ends.
                thread.interrupt();
            }

            Thread consumer = this.consumerThread;
            if (consumer != null) {
                consumer.join();
            }

            // Cleared so a later stop skips the interrupt and the join.
            this.consumerThread = null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
