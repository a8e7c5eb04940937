package runtime.tasks;

/**
 * A countdown that runs its task once, on the call that brings remaining to zero (TaskDispatcher
 * opcode 5, a library-shaped branch whose library is not identified). A call past zero records a
 * failure; a stopped counter ignores calls.
 */
public final class TaskCounter {
    public final Object lock = new Object();
    public boolean stopped;
    public long remaining;
    public boolean started;
    public IllegalStateException failure;

    public TaskCounter(long count) {
        this.remaining = count;
    }

    /** Marks the task as started. */
    public final void begin() {
        this.started = true;
    }
}
