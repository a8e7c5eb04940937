package listing;

/** A list job run by TaskRunnable's default kind (a library-shaped branch whose library is not identified). */
public interface ListTask {
    void execute();
}
