package app.stats;

/**
 * A snapshot of a FrameSink: decoder set-up times (ms after the sink's start, -1 when not yet
 * reached) and the latest aggregate of each metric (null before its first flush).
 */
public final class PlaybackMetrics {
    public long decoderCreatedTime;
    public long decoderConfiguredTime;
    public long decoderReadyTime;
    public AggregatedStats dataRate;
    public AggregatedStats naluParsingTime;
    public AggregatedStats receivingFps;
    public AggregatedStats queuingFps;
    public AggregatedStats decodingFps;
    public AggregatedStats renderFps;
    public AggregatedStats waitingQueuedTime;
    public AggregatedStats decodingTime;
    public AggregatedStats decodingInterval;
    public AggregatedStats latency;
    public AggregatedStats receivingBuffers;
    public AggregatedStats decodingBuffers;
    public AggregatedStats renderBuffers;
}
