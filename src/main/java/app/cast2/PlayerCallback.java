package app.cast2;

/**
 * Holds the session for the media channel's status callback, which TaggedDelegate (tag 25) runs;
 * it adds no methods of its own.
 */
public
final class PlayerCallback {
    public final CastSession session;

    public PlayerCallback(CastSession player) {
        this.session = player;
    }
}
