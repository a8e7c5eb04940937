package player;

/** A player control that refreshes itself (TaskRunnable kind 12, a library-shaped branch whose library is not identified). */
public interface PlayerController {
    void refresh();
}
