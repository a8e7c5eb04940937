/*
 * Media playback API that passes each call straight to the current DeviceSession and returns its
 * result. There are two exceptions: play always reports true, and uploadSubtitle only dereferences
 * the session.
 */
package app.cast2;

import android.content.Context;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import java.io.InputStream;

public final class MediaPlayerApiImpl extends AbstractSessionApi implements MediaPlayerApi {
    public MediaPlayerStateListener listener;

    public MediaPlayerApiImpl(ApiBuilder apiBuilder) {
        super(apiBuilder);
    }

    @Override
    public final void onSessionCreated(DeviceSession deviceSession) {
        // The listener is copied into the session only here, during connect, so setting listener
        // afterwards reaches a session only after the next connect.
        deviceSession.stateListener = this.listener;
    }

    @Override
    public final boolean decreaseVolume() {
        return this.getSession().decreaseVolume();
    }

    @Override
    public final State getState() {
        return this.getSession().getState();
    }

    @Override
    public final boolean increaseVolume() {
        return this.getSession().increaseVolume();
    }

    @Override
    public final boolean pause() {
        return this.getSession().pause();
    }

    @Override
    public final boolean play(Context context, String url, String title, Long l, String mimeType) {
        // Any result of the session's play is ignored; with no session the call throws
        // NullPointerException rather than returning false.
        this.getSession().play(context, url, title, l, mimeType);
        return true;
    }

    @Override
    public final boolean resume() {
        return this.getSession().resume();
    }

    @Override
    public final boolean seek(int position) {
        return this.getSession().seek(position);
    }

    @Override
    public final boolean stop() {
        return this.getSession().stop();
    }

    @Override
    public final void uploadSubtitle(InputStream inputStream, String name) {
        this.getSession().getClass();
    }
}
