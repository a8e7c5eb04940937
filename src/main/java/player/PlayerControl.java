package player;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

/**
 * Transport controls of a remote player; the int results are status codes (0 = sent).
 */
public interface PlayerControl {
    void playMedia(MediaItem media);

    int play();

    int pause();

    void stop();

    int seekTo(int position);

    MediaPlayerApi.State getState();
}
