package jobs;

/** Runs its pending jobs (TaskRunnable kind 5, a library-shaped branch whose library is not identified). */
public abstract class JobRunner {
    public abstract void runPendingJobs();

    public static void runPending(JobRunner runner) {
        runner.runPendingJobs();
    }
}
