package app.cast2;

import app.cast3.h_2;

/**
 * Holds the session for the h_2 callback and adds no methods of its own.
 */
public
final class PlayerCallback implements h_2 {
    public final CastSession player;

    public PlayerCallback(CastSession player) {
        this.player = player;
    }
}
