package channels;

// The local end of a transport to a peer.
public interface Endpoint {
}
