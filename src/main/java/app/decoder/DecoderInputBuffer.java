package app.decoder;

import codec.InputBuffer;

public class DecoderInputBuffer extends InputBuffer {
	/**
	 * Read by SimpleDecoder.decode to set the output buffer's time offset.
	 */
	public long endTimeUs;

	public DecoderInputBuffer(int bufferMode) {
		super(bufferMode);
	}
}
