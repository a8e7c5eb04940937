package player;

/**
 * A media item handed to a remote player: its URL and title.
 */
public class MediaItem {
    public String url;
    public String title;
}
