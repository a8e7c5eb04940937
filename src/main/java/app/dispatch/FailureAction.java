package app.dispatch;

import android.util.Log;

import java.util.function.Function;

/**
 * Failure handler of a remote-control request (kind 16: the "common.assign_role" request of
 * remotecontrol2.ControlUnit.assignHostRole): logs the failure and completes with null.
 */
public final class FailureAction implements Function<Throwable, Object> {
    public final int kind;

    public FailureAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Throwable failure) {
        Log.e("RemoteControl", "Assign role request failed.", failure);
        return null;
    }
}
