package airplay;

/**
 * The player a controller's playback replies go back to (api.PlayerCallbackHolder).
 */
public interface PlayerRef {
}
