/*
 * Adds to the library decoder contract one setter for an output start time in microseconds.
 */
package app.decoder;

public interface Decoder extends com.google.android.exoplayer2.decoder.Decoder {
	void setOutputStartTimeUs(long outputStartTimeUs);
}
