package audio;

/**
 * AudioTrack buffer sizing of a MirrorSession. The platform minimum is asked for one channel, so
 * it is scaled by the channel count; a platform error (negative) counts as 0.
 */
public final class AudioBuffers {
    private AudioBuffers() {
    }

    public static int bufferSize(int minBufferSize, int channelCount) {
        return Math.max(minBufferSize, 0) * channelCount;
    }
}
