/*
 * CastResult that always reports failure while carrying the Status it was built with;
 * LaunchApplicationOperation returns it for failed results.
 */
package app.cast3;

import com.google.android.gms.common.api.Status;

public final class FailedCastResult implements CastResult {
    public final Status status;

    public FailedCastResult(Status status) {
        this.status = status;
    }

    @Override
    public final boolean isSuccess() {
        return false;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
