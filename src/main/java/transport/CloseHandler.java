package transport;

import channels.Channel;
import peers.PeerState;

// Runs when a peer's connection closes: the peer state is marked closed.
public final class CloseHandler implements Runnable {
    public final Channel channel;
    public final PeerState state;
    public final int kind;

    public CloseHandler(Channel channel, PeerState state, int kind) {
        this.channel = channel;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.closed = true;
    }
}
