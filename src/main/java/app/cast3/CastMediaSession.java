package app.cast3;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import app.cast.TaggedDelegate;
import app.cast2.CastSessionCallbacks;
import castinternal.MediaChannel;
import media.AvcPacketDropper;

public final class CastMediaSession implements MessageReceivedCallback {
    public CastSessionCallbacks statusListener;
    public SocketSession pendingRequests;
    public final Object lock;
    public final MediaChannel mediaChannel;
    public final AvcPacketDropper sessionListener;

    static {
        // Reads the channel's namespace so the channel class is initialized first.
        String namespace = MediaChannel.NAMESPACE;
    }

    /**
     * Wires the channel both ways. Channel results call back into this session, and the channel
     * sends through sessionListener.
     */
    public CastMediaSession() {
        MediaChannel mediaChannel = new MediaChannel();
        this.lock = new Object();
        this.mediaChannel = mediaChannel;
        this.mediaChannel.callback = new TaggedDelegate(25, this);
        AvcPacketDropper objectHolder = new AvcPacketDropper();
        // logTag holds this session; MediaStatusCallback casts it back to CastMediaSession.
        objectHolder.logTag = this;
        objectHolder.minDelayNs = 0L;
        this.sessionListener = objectHolder;
        this.mediaChannel.sender = this.sessionListener;
    }

    /**
     * Takes the lock that running operations hold, so the read waits for a running operation to
     * finish.
     */
    public final long getStreamPosition() {
        synchronized (this.lock) {
            return this.mediaChannel.getStreamPosition();
        }
    }

    /**
     * Returns 0 while there is no media status or no media info.
     */
    public final long getStreamDuration() {
        synchronized (this.lock) {
            long duration = 0L;
            MediaStatus mediaStatus = this.mediaChannel.mediaStatus;
            MediaInfo mediaInfo = mediaStatus == null ? null : mediaStatus.a;
            if (mediaInfo != null) {
                duration = mediaInfo.e;
            }
            return duration;
        }
    }

    @Override
    public final void onMessageReceived(final String message) {
        this.mediaChannel.onMessageReceived(message);
    }
}
