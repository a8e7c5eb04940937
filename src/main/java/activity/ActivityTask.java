package activity;

/** An activity job run by TaskRunnable kind 10 (a library-shaped branch whose library is not identified). */
public abstract class ActivityTask {
    public abstract void run();

    public static void execute(ActivityTask task) {
        task.run();
    }
}
