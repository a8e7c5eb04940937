package activity;

/**
 * Holds an action that runs once and is then cleared (TaskRunnable kind 9; it stands for
 * androidx.activity's fully-drawn report executor, whose runnable is private there).
 */
public final class DeferredRunner {
    public Runnable pendingAction;
}
