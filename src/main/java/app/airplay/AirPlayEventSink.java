/*
 * Declares a callback contract that adds timing and playback-position updates to the metadata
 * callbacks of MetadataListener.
 */
package app.airplay;

public interface AirPlayEventSink extends MetadataListener {

     void onTimingUpdate(long timestampInMicros, long currentTimeInSeconds, long durationInSeconds);

     void onPlaybackUpdate(long currentTimeInSeconds, long durationInSeconds, long bufferDurationInSeconds, long trackNumber);

}
