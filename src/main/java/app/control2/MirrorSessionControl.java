/*
 * Declares session operations on top of SessionApi: starting mirror and audio streams into a
 * FrameSink, waiting for termination with or without a timeout, and enabling, pausing, flushing,
 * stopping or releasing the session.
 */
package app.control2;

import java.util.concurrent.TimeUnit;

import app.stats.FrameSink;
import media.PacketData;

public interface MirrorSessionControl extends SessionApi {
    void setEnabled(boolean enabled);

    void stop();

    void startMirror(String target, int width, int height, FrameSink frameSink);

    void startAudio(String target, int sampleRate, int channels, FrameSink frameSink);

    void awaitTermination(PacketData packetData, TimeUnit timeUnit);

    void awaitTerminationTimeout(PacketData packetData, long timeout, TimeUnit timeUnit);

    void flush();

    void pause();

    void release();
}
