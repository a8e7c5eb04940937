/*
 * Output buffer whose release hands itself to the callback given at construction; SimpleDecoder
 * passes its own releaseOutputBuffer, so released buffers return to its free pool.
 */
package app.decoder;

import java.util.function.Consumer;

public final class ReleasingOutputBuffer extends OutputBuffer {
	public final Consumer<OutputBuffer> releaser;

	public ReleasingOutputBuffer(Consumer<OutputBuffer> callback) {
		releaser = callback;
	}

	@Override
	public final void releaseBuffer() {
		releaser.accept(this);
	}
}
