package app.decoder;

import codec.MediaDecoder;

/**
 * SimpleDecoder implements setOutputStartTimeUs as an empty method, so calls to it have no effect.
 */
public interface Decoder extends MediaDecoder {
	void setOutputStartTimeUs(long outputStartTimeUs);
}
