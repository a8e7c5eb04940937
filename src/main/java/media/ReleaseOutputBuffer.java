/*
 * Returns one codec output buffer without rendering it, as a deferred call that holds the codec,
 * the buffer index and the decoder.
 */
package media;

import android.media.MediaCodec;
import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReleaseOutputBuffer extends Lambda implements Function0 {

  public final MediaCodec codec;
  public final int bufferIndex;
  public final PacketDecoder renderer;

  public ReleaseOutputBuffer(MediaCodec codec, int bufferIndex, PacketDecoder renderer) {
    super(0);
    this.codec = codec;
    this.bufferIndex = bufferIndex;
    this.renderer = renderer;
  }

  @Override
  public final Object invoke() {
    Object object;
    try {
      this.codec.releaseOutputBuffer(this.bufferIndex, false);
      object = Unit.INSTANCE;
    } catch (IllegalStateException e) {
      object = Log.e(this.renderer.getLogTag(), "onOutputBufferAvailable: releaseOutputBuffer failed", e);
    }

    return object;
  }
}
