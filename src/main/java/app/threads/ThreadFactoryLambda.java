package app.threads;

import java.util.concurrent.ThreadFactory;

import media.PacketDecoder;

/**
 * kind 2: names the render thread of a PacketDecoder after the decoder.
 */
public final class ThreadFactoryLambda implements ThreadFactory {
    public final int kind;
    public final Object target;

    public ThreadFactoryLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "MediaPlayer - RenderExecutor - " + ((PacketDecoder) this.target).getLogTag());
    }
}
