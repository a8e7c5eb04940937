package transport;

import channels.Endpoint;
import peers.Peer;

// Builds the transport endpoint for a remote peer.
public interface TransportFactory {
    Endpoint createTransport(Peer remote);
}
