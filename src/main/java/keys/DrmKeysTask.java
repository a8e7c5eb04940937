package keys;

import java.util.Set;

/**
 * A pre-acquired DRM session reference released once (TaskRunnable kind 23; it stands for
 * ExoPlayer's DefaultDrmSessionManager.PreacquiredSessionReference, which is private there):
 * the listener gets the result, and the reference leaves its owner's pending set.
 */
public final class DrmKeysTask {
    /** The manager whose pending references include this one. */
    public static final class Owner {
        public final Set<DrmKeysTask> pendingTasks;

        public Owner(Set<DrmKeysTask> pendingTasks) {
            this.pendingTasks = pendingTasks;
        }
    }

    public final Owner owner;
    public DrmKeysListener listener;
    public Object result;
    public boolean done;

    public DrmKeysTask(Owner owner) {
        this.owner = owner;
    }
}
