/*
 * Library input buffer plus an end time that SimpleDecoder.decode uses, when set, as the output's
 * time offset.
 */
package app.decoder;

public class DecoderInputBuffer extends com.google.android.exoplayer2.decoder.DecoderInputBuffer {
	public long endTimeUs;

	public DecoderInputBuffer(int bufferMode) {
		super(bufferMode);
	}
}
