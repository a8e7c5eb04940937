package app.cast3;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.cast.TaggedDelegate;
import media.AvcPacketDropper;

public final class MediaStatusCallback implements ResultCallback<Result> {
    public final AvcPacketDropper sessionListener;
    public final long requestId;

    public MediaStatusCallback(AvcPacketDropper avcPacketDropper, long requestId) {
        this.sessionListener = avcPacketDropper;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(Result result) {
        // The result must be a Status, or the cast throws.
        Status status = (Status) result;
        // Only when the status is not a success is every request listener of the channel told that this
        // request id completed, with its status code.
        if (!status.isSuccess()) {
            // logTag must hold the CastMediaSession set by its constructor, or this cast throws.
            for (TaggedDelegate listener : (List<TaggedDelegate>) ((CastMediaSession) this.sessionListener.logTag).requestListeners) {
                listener.onRequestCompleted(this.requestId, status.getStatusCode(), null);
            }
        }
    }
}
