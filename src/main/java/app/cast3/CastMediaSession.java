package app.cast3;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import app.cast.TaggedDelegate;
import app.cast2.CastSessionCallbacks;
import app.cast2.PlayerCallback;
import media.AvcPacketDropper;

public final class CastMediaSession implements Cast.MessageReceivedCallback {
    public CastSessionCallbacks statusListener;
    public PlayerCallback pendingRequests;
    public final Object lock;
    public final RemoteMediaPlayer mediaChannel;
    /** Result callbacks of the requests sent on the channel (RemoteMediaPlayer keeps its own internally). */
    public final java.util.List requestListeners = new java.util.concurrent.CopyOnWriteArrayList();
    public final AvcPacketDropper sessionListener;

    static {
        // Reads the channel's namespace so the channel class is initialized first.
        String namespace = RemoteMediaPlayer.NAMESPACE;
    }

    /**
     * Wires the channel both ways. Channel status and metadata updates call back into this session
     * (RemoteMediaPlayer's public listeners; its channel and sender are internal to the library,
     * which sends through the GoogleApiClient each call is given).
     */
    public CastMediaSession() {
        RemoteMediaPlayer mediaChannel = new RemoteMediaPlayer();
        this.lock = new Object();
        this.mediaChannel = mediaChannel;
        TaggedDelegate channelCallback = new TaggedDelegate(25, this);
        this.mediaChannel.setOnStatusUpdatedListener(channelCallback);
        this.mediaChannel.setOnMetadataUpdatedListener(channelCallback);
        AvcPacketDropper objectHolder = new AvcPacketDropper();
        // logTag holds this session; MediaStatusCallback casts it back to CastMediaSession.
        objectHolder.logTag = this;
        objectHolder.minDelayNs = 0L;
        this.sessionListener = objectHolder;
    }

    /**
     * Takes the lock that running operations hold, so the read waits for a running operation to
     * finish.
     */
    public final long getStreamPosition() {
        synchronized (this.lock) {
            return this.mediaChannel.getApproximateStreamPosition();
        }
    }

    /**
     * Returns 0 while there is no media status or no media info.
     */
    public final long getStreamDuration() {
        synchronized (this.lock) {
            long duration = 0L;
            MediaStatus mediaStatus = this.mediaChannel.getMediaStatus();
            MediaInfo mediaInfo = mediaStatus == null ? null : mediaStatus.getMediaInfo();
            if (mediaInfo != null) {
                duration = mediaInfo.getStreamDuration();
            }
            return duration;
        }
    }

    @Override
    public final void onMessageReceived(CastDevice castDevice, String namespace, final String message) {
        this.mediaChannel.onMessageReceived(castDevice, namespace, message);
    }
}
