package app.rtsp;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * State of an RTSP video decoder whose loop is TaskThread type 3: the codec, its input buffers,
 * the queue of encoded frames to feed, the output BufferInfo, and a rendered-frame count over
 * about one second (since lastResetTime). Clearing running ends the loop.
 */
public final class RtspDecoder {
    public volatile boolean running;
    public MediaCodec codec;
    public ByteBuffer[] inputBuffers;
    public ArrayBlockingQueue frameQueue;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int frameCount;
    public long lastResetTime;
}
