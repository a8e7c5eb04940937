/*
 * Logs a multi-line playback statistics report when a metric callback arrives, but only if the
 * rate limiter grants a permit, so a burst of callbacks yields at most one report per limiter
 * interval. The constructor fixes the log priority, the tag prefix and the limiter. onMetric then
 * takes a PlaybackMetrics snapshot from the reporting FrameSink, formats each metric group as
 * mean, max and min on its own line, and writes the whole text as one log entry tagged with the
 * sink's name.
 */
package playback;

import android.util.Log;

import java.text.NumberFormat;

import app.stats.FrameSink;
import app.stats.MetricType;
import app.stats.PlaybackMetrics;
import app.stats.StatsCallbackListener;

import throttle.RateLimiter;

import app.clock.SystemClock2;

/**
 * Its only state is the limiter, which every FrameSink reporting to this instance shares, so
 * reports from one busy sink can use the permits that other sinks' reports would need.
 */
public final class PlaybackStatsLogger implements StatsCallbackListener {
  /**
   * Android log priority passed to Log.println, so the device's log level settings decide whether
   * the reports show.
   */
  public final int PRI;
  /**
   * Prefix of the log tag; the sink's name follows a hyphen, so a sink named decoder logs under
   * performance-decoder.
   */
  public final String TAG;
  public final RateLimiter limiter;

  public PlaybackStatsLogger() {
    PRI = Log.DEBUG;
    TAG = "performance";
    // Built on the shared SystemClock2 instance with an interval argument of 5 * 1000, that is
    // 5000 in whatever unit RateLimiter reads from that clock.
    limiter = new RateLimiter(SystemClock2.INSTANCE, 5 * 1000);
  }

  /**
   * Whatever metric triggers the call, a permitted call logs the complete report for the sink.
   */
  @Override
  public void onMetric(FrameSink statsProvider, MetricType metric, int ts) {
    // Checked before any stats are fetched or formatted, so a refused callback costs only the
    // limiter check; refused calls are dropped, not queued for later.
    if (!limiter.tryAcquire()) return;

    // The snapshot is taken once, so every line of one report comes from the same PlaybackMetrics
    // object.
    PlaybackMetrics stats = statsProvider.getStats();
    // A new formatter is made for each report and follows the default locale, so a data-rate mean
    // of 1234567 prints as 1,234,567 under an English locale.
    NumberFormat numberFormat = NumberFormat.getNumberInstance();

    // Data-rate values fall back to 0 when the group or any single value is null, while each other
    // group prints the text null for mean, max and min when the group itself is absent; present
    // values print as string concatenation renders them. Each line ends with a newline, including
    // the last.
    String str =
        new StringBuilder()
            .append(
                "Playback Statistics - "
                    + statsProvider.label
                    + " - "
                    + statsProvider.name
                    + ": ")
            .append('\n')
            .append("Decoder created time = " + stats.decoderCreatedTime + "ms ")
            .append('\n')
            .append("Decoder configured time = " + stats.decoderConfiguredTime + "ms ")
            .append('\n')
            .append("Decoder ready time = " + stats.decoderReadyTime + "ms ")
            .append('\n')
            .append(
                "Data rate: mean = "
                    + numberFormat.format(
                        stats.dataRate != null && stats.dataRate.mean != null
                            ? stats.dataRate.mean
                            : 0)
                    + " bps, max = "
                    + numberFormat.format(
                        stats.dataRate != null && stats.dataRate.max != null
                            ? stats.dataRate.max
                            : 0)
                    + " bps, min = "
                    + numberFormat.format(
                        stats.dataRate != null && stats.dataRate.min != null
                            ? stats.dataRate.min
                            : 0)
                    + " bps")
            .append('\n')
            .append(
                "NALU parsing time: mean = " + (stats.naluParsingTime != null ? stats.naluParsingTime.mean : null)
                    + "ms, max = " + (stats.naluParsingTime != null ? stats.naluParsingTime.max : null)
                    + "ms, min = " + (stats.naluParsingTime != null ? stats.naluParsingTime.min : null)
                    + "ms")
            .append('\n')
            .append(
                "Receiving fps: mean = " + (stats.receivingFps != null ? stats.receivingFps.mean : null)
                    + ", max = " + (stats.receivingFps != null ? stats.receivingFps.max : null)
                    + ", min = " + (stats.receivingFps != null ? stats.receivingFps.min : null))
            .append('\n')
            .append(
                "Queuing fps: mean = " + (stats.queuingFps != null ? stats.queuingFps.mean : null)
                    + ", max = " + (stats.queuingFps != null ? stats.queuingFps.max : null)
                    + ", min = " + (stats.queuingFps != null ? stats.queuingFps.min : null))
            .append('\n')
            .append(
                "Decoding fps: mean = " + (stats.decodingFps != null ? stats.decodingFps.mean : null)
                    + ", max = " + (stats.decodingFps != null ? stats.decodingFps.max : null)
                    + ", min = " + (stats.decodingFps != null ? stats.decodingFps.min : null))
            .append('\n')
            .append(
                "Render fps: mean = " + (stats.renderFps != null ? stats.renderFps.mean : null)
                    + ", max = " + (stats.renderFps != null ? stats.renderFps.max : null)
                    + ", min = " + (stats.renderFps != null ? stats.renderFps.min : null))
            .append('\n')
            .append(
                "Waiting be queued time: mean = " + (stats.waitingQueuedTime != null ? stats.waitingQueuedTime.mean : null)
                    + "ms, max = " + (stats.waitingQueuedTime != null ? stats.waitingQueuedTime.max : null)
                    + "ms, min = " + (stats.waitingQueuedTime != null ? stats.waitingQueuedTime.min : null)
                    + "ms")
            .append('\n')
            .append(
                "Decoding time: mean = " + (stats.decodingTime != null ? stats.decodingTime.mean : null)
                    + "ms, max = " + (stats.decodingTime != null ? stats.decodingTime.max : null)
                    + "ms, min = " + (stats.decodingTime != null ? stats.decodingTime.min : null)
                    + "ms")
            .append('\n')
            .append(
                "Decoding interval: mean = " + (stats.decodingInterval != null ? stats.decodingInterval.mean : null)
                    + "ms, max = " + (stats.decodingInterval != null ? stats.decodingInterval.max : null)
                    + "ms, min = " + (stats.decodingInterval != null ? stats.decodingInterval.min : null)
                    + "ms")
            .append('\n')
            .append(
                "Latency: mean = " + (stats.latency != null ? stats.latency.mean : null)
                    + "ms, max = " + (stats.latency != null ? stats.latency.max : null)
                    + "ms, min = " + (stats.latency != null ? stats.latency.min : null)
                    + "ms")
            .append('\n')
            .append(
                "Number of receiving buffers: mean = " + (stats.receivingBuffers != null ? stats.receivingBuffers.mean : null)
                    + ", max = " + (stats.receivingBuffers != null ? stats.receivingBuffers.max : null)
                    + ", min = " + (stats.receivingBuffers != null ? stats.receivingBuffers.min : null))
            .append('\n')
            .append(
                "Number of decoding buffers: mean = " + (stats.decodingBuffers != null ? stats.decodingBuffers.mean : null)
                    + ", max = " + (stats.decodingBuffers != null ? stats.decodingBuffers.max : null)
                    + ", min = " + (stats.decodingBuffers != null ? stats.decodingBuffers.min : null))
            .append('\n')
            .append(
                "Number of render buffers: mean = " + (stats.renderBuffers != null ? stats.renderBuffers.mean : null)
                    + ", max = " + (stats.renderBuffers != null ? stats.renderBuffers.max : null)
                    + ", min = " + (stats.renderBuffers != null ? stats.renderBuffers.min : null))
            .append('\n')
            .toString();

    // One log entry carries the whole report, under a tag that combines TAG, a hyphen and the
    // sink's name, so each sink's reports can be filtered separately.
    Log.println(PRI, TAG + "-" + statsProvider.name, str);
  }
}
