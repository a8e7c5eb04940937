/*
 * Carries the media player API into the deferred play call as a PlayerRef.
 */
package airplay.api;

import airplay.PlayerRef;

public final class PlayerCallbackHolder implements PlayerRef {
    public final AirPlayMediaPlayerApi player;

    public PlayerCallbackHolder(AirPlayMediaPlayerApi player) {
        this.player = player;
    }
}
