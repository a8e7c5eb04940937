/*
 * Decoder failure type whose three constructors pass a message, a cause or both straight to the
 * library's DecoderException; SimpleDecoder stores it and rethrows it.
 */
package app.decoder;

public final class DecoderException extends com.google.android.exoplayer2.decoder.DecoderException {
	public DecoderException(String message) {
		super(message);
	}

	public DecoderException(String message, Throwable cause) {
		super(message, cause);
	}

	public DecoderException(Throwable cause) {
		super(cause);
	}
}
