/*
 * Result pairing a Status with a type code; CastOperation builds it with type 1 for failures.
 */
package app.cast3;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

public final class CastResultImpl implements Result {
    public final int resultType;
    public final Status status;

    public CastResultImpl(Status status, int type) {
        this.resultType = type;
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        // Both branches return the stored status, so the type code does not change what is
        // reported.
        switch (this.resultType) {
            case 0:
                return this.status;
            default:
                return this.status;
        }
    }
}
