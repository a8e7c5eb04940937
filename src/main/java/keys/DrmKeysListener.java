package keys;

/** Receives the result of a DRM session reference (TaskRunnable kind 23). */
public interface DrmKeysListener {
    void onResult(Object result);
}
