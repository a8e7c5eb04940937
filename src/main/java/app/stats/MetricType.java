package app.stats;

/**
 * The metrics a FrameSink reports, one per aggregator.
 */
public enum MetricType {
    DataRate,
    ReceivingFps,
    ReceivingBuffers,
    QueuingFps,
    WaitingQueuedTime,
    DecodingFps,
    DecodingTime,
    DecodingInterval,
    DecodingBuffers,
    RenderFps,
    RenderBuffers,
    Latency,
    NaluParsingTime
}
