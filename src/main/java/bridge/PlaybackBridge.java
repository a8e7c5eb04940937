package bridge;

/** Holds the connection (client) that TaskRunnable kind 16 enqueues a callback on (library not identified). */
public final class PlaybackBridge {
    public Object client;
}
