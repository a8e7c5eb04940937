/*
 * Contract that MirrorAVTransport forwards to: playback commands, session notices, and position,
 * duration and volume queries. It also redeclares the MetadataListener setters, whose text and
 * thumbnail arguments may be null.
 */
package app.mirror;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

import app.airplay.MetadataListener;

public interface MirrorUpnpCallback extends MetadataListener {
    void onUpnpPlayMedia(Uri uri);

    void onUpnpSeek(Float position);

    void onUpnpSetVolume(Float volume);

    void onVideoSessionEnded();

    void onVideoSessionStarted();

    void onVideoStopped();

    void pause();

    @Override
    void setAlbum(long id, @Nullable String album);

    @Override
    void setAlbumThumb(long id, @Nullable byte[] thumb);

    @Override
    void setArtist(long id, @Nullable String artist);

    void setCurrent(long current);

    void setDuration(long duration);

    @Override
    void setTitle(long id, @Nullable String title);

    void start();

    /**
     * The getters return boxed Float, which lets MirrorAVTransport answer with a boxed 0f when it
     * has no callback.
     */
    Float upnpGetCurrentPositionMSec();

    Float upnpGetTotalTimeMSec();

    Float upnpGetVolume();
}
