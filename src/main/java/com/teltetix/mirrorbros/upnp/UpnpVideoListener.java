/*
 * Video session listener that asks the UPnP manager to stop its video action when playback ends or
 * fails. Loading, play, pause, stop and resume events are ignored.
 */
package com.teltetix.mirrorbros.upnp;

import app.video.session.VideoSessionListener;

public final class UpnpVideoListener implements VideoSessionListener {
    @Override
    public void onVideoError() {
        MirrorBrosUpnpManager.getInstance().stopVideoAction();
    }

    @Override
    public void onVideoEnd() {
        MirrorBrosUpnpManager.getInstance().stopVideoAction();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoPlay() {
    }

    @Override
    public void onVideoStop() {
    }
}
