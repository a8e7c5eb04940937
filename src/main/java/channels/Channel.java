package channels;

// A channel to a peer; it delivers to the endpoint attached to it.
public interface Channel {
    void attach(Endpoint endpoint);
}
