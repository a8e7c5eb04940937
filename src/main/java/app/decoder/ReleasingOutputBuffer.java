package app.decoder;

import app.dispatch.ConnectionCallback;

/**
 * Release is delegated to the callback given at construction. SimpleDecoder supplies a separate
 * callback for each buffer.
 */
public final class ReleasingOutputBuffer extends OutputBuffer {
	public final ConnectionCallback releaser;

	public ReleasingOutputBuffer(ConnectionCallback callback) {
		releaser = callback;
	}

	@Override
	public final void releaseBuffer() {
		releaser.onRelease(this);
	}
}
