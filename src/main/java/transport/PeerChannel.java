package transport;

import channels.Channel;
import channels.Endpoint;
import peers.Peer;

// Channel over one peer; attach() sets the endpoint it delivers to.
public final class PeerChannel implements Channel {
    public final Peer peer;
    public volatile Endpoint endpoint;

    public PeerChannel(Peer peer) {
        this.peer = peer;
    }

    @Override
    public void attach(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
