/*
 * Adapts a jUPnP AVTransport so that each playback, volume, session and metadata call reaching it
 * is passed on to one MirrorUpnpCallback, set at construction. MirrorAVTransportService builds one
 * instance per transport instance id and gives every instance the same callback. Each void method
 * does nothing when the callback is null. Each of the three Float getters then answers 0f, so a
 * transport built without a callback still answers queries.
 */
package app.mirror;

import android.net.Uri;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.StorageMedium;

public final class MirrorAVTransport extends AVTransport implements MirrorUpnpCallback {
    /**
     * Receives every forwarded call. It is final and set once in the constructor, and it may be
     * null, which each method checks before use.
     */
    private final MirrorUpnpCallback mirrorBrosUpnpCallback;

    /**
     * The first three arguments go unchanged to AVTransport; the callback is stored as given, with
     * no null check here.
     */
    public MirrorAVTransport(UnsignedIntegerFourBytes instanceId, LastChange lastChange, StorageMedium storageMedium, MirrorUpnpCallback callback) {
        super(instanceId, lastChange, storageMedium);
        this.mirrorBrosUpnpCallback = callback;
    }

    /**
     * Passes the media Uri through untouched; with no callback the request is dropped silently
     * rather than failing.
     */
    @Override
    public void onUpnpPlayMedia(Uri uri) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onUpnpPlayMedia(uri);
    }

    /**
     * The seek position is passed on as the boxed Float received, so a null position reaches the
     * callback unchanged.
     */
    @Override
    public void onUpnpSeek(Float position) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onUpnpSeek(position);
    }

    @Override
    public void onUpnpSetVolume(Float volume) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onUpnpSetVolume(volume);
    }

    @Override
    public void onVideoSessionEnded() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onVideoSessionEnded();
    }

    @Override
    public void onVideoSessionStarted() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onVideoSessionStarted();
    }

    @Override
    public void onVideoStopped() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.onVideoStopped();
    }

    /**
     * pause and start, like the three video session notices above, take no arguments and are only
     * forwarded.
     */
    @Override
    public void pause() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.pause();
    }

    @Override
    public void setAlbum(long id, String album) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setAlbum(id, album);
    }

    /**
     * The thumbnail array is handed over as the same reference, so any change the callback makes
     * to it is seen by the caller.
     */
    @Override
    public void setAlbumThumb(long id, byte[] thumb) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setAlbumThumb(id, thumb);
    }

    @Override
    public void setArtist(long id, String artist) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setArtist(id, artist);
    }

    /**
     * setCurrent and setDuration take plain longs with no id, unlike the id-keyed metadata setters
     * around them.
     */
    @Override
    public void setCurrent(long current) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setCurrent(current);
    }

    @Override
    public void setDuration(long duration) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setDuration(duration);
    }

    @Override
    public void setTitle(long id, String title) {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.setTitle(id, title);
    }

    @Override
    public void start() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        if(callback == null) {
            return;
        }

        callback.start();
    }

    /**
     * Position, total time and volume fall back to a boxed 0f when no callback is set; with a
     * callback, its own result is returned as is, null or not.
     */
    @Override
    public Float upnpGetCurrentPositionMSec() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        return callback == null ? Float.valueOf(0f) : callback.upnpGetCurrentPositionMSec();
    }

    @Override
    public Float upnpGetTotalTimeMSec() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        return callback == null ? Float.valueOf(0f) : callback.upnpGetTotalTimeMSec();
    }

    @Override
    public Float upnpGetVolume() {
        MirrorUpnpCallback callback = this.mirrorBrosUpnpCallback;
        return callback == null ? Float.valueOf(0f) : callback.upnpGetVolume();
    }
}
