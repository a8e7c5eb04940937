package appcore;

import android.content.Context;

/** The app instance the installation registration runs for (TaskRunnable kind 7; Firebase's FirebaseApp): its context and liveness check. */
public abstract class AppInstance {
    public final Context context;

    protected AppInstance(Context context) {
        this.context = context;
    }

    /** Throws if the instance has been deleted. */
    public abstract void ensureActive();
}
