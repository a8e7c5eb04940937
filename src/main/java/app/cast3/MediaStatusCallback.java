package app.cast3;

import com.google.android.gms.common.api.Status;

import java.util.List;

import api.ApiResult;
import api.ResultCallback;
import castinternal.RequestListener;
import media.AvcPacketDropper;

public final class MediaStatusCallback implements ResultCallback {
    public final AvcPacketDropper sessionListener;
    public final long requestId;

    public MediaStatusCallback(AvcPacketDropper avcPacketDropper, long requestId) {
        this.sessionListener = avcPacketDropper;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(ApiResult result) {
        // The result must be a Status, or the cast throws.
        Status status = (Status) result;
        // Only when status.f() is false is every request listener of the channel told that this
        // request id completed, with status.b.
        if (!status.f()) {
            // logTag must hold the CastMediaSession set by its constructor, or this cast throws.
            for (RequestListener listener : (List<RequestListener>) ((CastMediaSession) this.sessionListener.logTag).mediaChannel.requestListeners) {
                listener.onRequestCompleted(this.requestId, status.b, null);
            }
        }
    }
}
