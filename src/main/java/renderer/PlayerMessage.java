package renderer;

/** A message delivered to its target by TaskRunnable kind 19 (a library-shaped branch whose library is not identified). */
public interface PlayerMessage {
    void deliver();
}
