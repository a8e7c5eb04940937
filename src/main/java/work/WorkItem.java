package work;

/** One unit of work (TaskRunnable kind 6, a library-shaped branch whose library is not identified). */
public interface WorkItem {
    void perform();
}
