/*
 * Keeps one stream's playback statistics in three kinds of state: set-up times measured from the
 * sink's creation, PacketTracers looked up by packet id, and thirteen StatsAggregators, each wired
 * through metric to the listener set. onPacketDecoded stamps a tracer and feeds two timing
 * aggregators plus the decoded count. getStats copies the set-up times and every aggregator's
 * lastStats into a PlaybackMetrics snapshot, so a snapshot reflects only what the aggregators last
 * flushed.
 */
package app.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Playback statistics of one stream (label: the session, name: "video" or "audio"). The decoder
 * pipeline records into the aggregators and traces each packet by id; every value an aggregator
 * flushes goes to the listeners with its MetricType.
 */
public final class FrameSink {
    public final String label;
    public final String name;
    /**
     * Reference point for the three set-up times below, which hold milliseconds since this value
     * rather than wall-clock times.
     */
    public final long startTime = System.currentTimeMillis();
    /**
     * -1 marks a step not reached yet; onPacketDecoded relies on this to set
     * decoderReadyTimeMillis only once.
     */
    public long decoderCreateTimeMillis = -1L;
    public long configureTimeMillis = -1L;
    public long decoderReadyTimeMillis = -1L;
    /**
     * Packet id to PacketTracer. Guarded by locking the map itself.
     */
    public final Map tracers = new HashMap();
    /**
     * Copy-on-write, so a flush can iterate it while another thread adds or removes a listener
     * without a ConcurrentModificationException.
     */
    public final Set listeners = new CopyOnWriteArraySet();
    public int receivedCount;
    public int processedCount;

    // Per-second rates.
    public final StatsAggregator receivedBytes = metric(new StatsAggregator(null), MetricType.DataRate);
    public final StatsAggregator receivedPackets = metric(new StatsAggregator(null), MetricType.ReceivingFps);
    public final StatsAggregator arrivedCount = metric(new StatsAggregator(null), MetricType.QueuingFps);
    public final StatsAggregator decodedCount = metric(new StatsAggregator(null), MetricType.DecodingFps);
    public final StatsAggregator renderedCount = metric(new StatsAggregator(null), MetricType.RenderFps);
    // Means over one second.
    public final StatsAggregator packetQueueSize = metric(new StatsAggregator(1000, null), MetricType.ReceivingBuffers);
    public final StatsAggregator pendingFrames = metric(new StatsAggregator(1000, null), MetricType.DecodingBuffers);
    public final StatsAggregator bufferedCount = metric(new StatsAggregator(1000, null), MetricType.RenderBuffers);
    public final StatsAggregator arrivalIntervals = metric(new StatsAggregator(1000, null), MetricType.WaitingQueuedTime);
    public final StatsAggregator decodingTime = metric(new StatsAggregator(1000, null), MetricType.DecodingTime);
    public final StatsAggregator decodingIntervals = metric(new StatsAggregator(1000, null), MetricType.DecodingInterval);
    public final StatsAggregator renderIntervals = metric(new StatsAggregator(1000, null), MetricType.Latency);
    public final StatsAggregator naluParsingTime = metric(new StatsAggregator(1000, null), MetricType.NaluParsingTime);

    public FrameSink(String label, String name) {
        this.label = label;
        this.name = name;
    }

    /**
     * Installs a listener on the aggregator that forwards each flushed value to every current
     * StatsCallbackListener with the given type. The field initialisers rely on this to bind each
     * aggregator to its MetricType, and field names differ from their types: arrivalIntervals
     * reports WaitingQueuedTime, and renderIntervals reports Latency.
     */
    private StatsAggregator metric(StatsAggregator aggregator, MetricType type) {
        aggregator.listener = value -> {
            for (Object listener : this.listeners) {
                ((StatsCallbackListener) listener).onMetric(this, type, value);
            }
        };
        return aggregator;
    }

    /**
     * A codec output buffer holding this packet is available: times queued-to-decoded and
     * taken-to-decoded, and the first one marks the decoder ready.
     */
    public final void onPacketDecoded(String packetId) {
        long now = System.currentTimeMillis();
        // Only the first decoded packet sets the ready time: a sink started at 10000 ms whose
        // first output comes at 10250 ms records 250.
        if (this.decoderReadyTimeMillis == -1L) {
            this.decoderReadyTimeMillis = now - this.startTime;
        }
        PacketTracer tracer;
        // Only the lookup holds the map lock; the tracer's fields are then written without it.
        synchronized (this.tracers) {
            tracer = (PacketTracer) this.tracers.get(packetId);
        }
        if (tracer != null) {
            tracer.decodedMs = now;
            // Each interval needs its start stamp, so a tracer that was queued but not yet taken
            // into an input buffer adds to decodingIntervals only; differences are cast to int
            // milliseconds.
            if (tracer.sentMs != null) {
                this.decodingIntervals.addSample((int) (now - tracer.sentMs));
            }
            if (tracer.receivedMs != null) {
                this.decodingTime.addSample((int) (now - tracer.receivedMs));
            }
        }
        // Counted on every call, with or without a tracer, so the decoding rate does not depend on
        // tracing.
        this.decodedCount.addSample(1);
    }

    public final PlaybackMetrics getStats() {
        PlaybackMetrics stats = new PlaybackMetrics();
        stats.decoderCreatedTime = this.decoderCreateTimeMillis;
        stats.decoderConfiguredTime = this.configureTimeMillis;
        stats.decoderReadyTime = this.decoderReadyTimeMillis;
        stats.dataRate = this.receivedBytes.lastStats;
        stats.naluParsingTime = this.naluParsingTime.lastStats;
        stats.receivingFps = this.receivedPackets.lastStats;
        stats.queuingFps = this.arrivedCount.lastStats;
        stats.decodingFps = this.decodedCount.lastStats;
        stats.renderFps = this.renderedCount.lastStats;
        stats.waitingQueuedTime = this.arrivalIntervals.lastStats;
        stats.decodingTime = this.decodingTime.lastStats;
        stats.decodingInterval = this.decodingIntervals.lastStats;
        stats.latency = this.renderIntervals.lastStats;
        stats.receivingBuffers = this.packetQueueSize.lastStats;
        stats.decodingBuffers = this.pendingFrames.lastStats;
        stats.renderBuffers = this.bufferedCount.lastStats;
        return stats;
    }
}
