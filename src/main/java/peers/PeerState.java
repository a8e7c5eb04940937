package peers;

// Last known state of a peer, and whether it has closed.
public final class PeerState {
    public volatile int value;
    public volatile boolean closed;
}
