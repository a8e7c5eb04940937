package events;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

/**
 * Told when a remote player's state changes.
 */
public interface PlaybackListener {
    void onStateChanged(MediaPlayerApi.State state);
}
