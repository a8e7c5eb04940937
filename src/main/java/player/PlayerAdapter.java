package player;

/** A player view that updates itself (TaskRunnable kind 11, a library-shaped branch whose library is not identified). */
public interface PlayerAdapter {
    void update(boolean animate);
}
