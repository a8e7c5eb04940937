/*
 * Translates the video session events of one YouTubeCastSession into NowPlayingListener calls on
 * that session's delegate. Loading, pause and play each report a PlaybackState2 with the position
 * and total length in whole seconds. Play first sends the current NowPlaying; an error first
 * clears it with null and then reports STOPPED. End is passed to the session's
 * notifyDelegateVideoStop, while stop and resume do nothing. The delegate is read again before
 * each call, and each report is skipped while it is null.
 */
package com.teltetix.mirrorbros.youtube_cast;

import app.video.session.VideoSessionListener;

public final class YouTubeVideoListener implements VideoSessionListener {
    final YouTubeCastSession session;

    public YouTubeVideoListener(YouTubeCastSession youTubeCastSession) {
        this.session = youTubeCastSession;
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoEnd() {
        this.session.notifyDelegateVideoStop();
    }

    @Override
    public void onVideoError() {
        NowPlayingListener youTubeTxDelegate = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate != null) {
            youTubeTxDelegate.onNowPlayingChange(null);
        }
        NowPlayingListener youTubeTxDelegate2 = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate2 != null) {
            // Milliseconds are divided by 1000 and cast to int, which truncates: 12,750 ms becomes
            // 12 seconds and 215,400 ms becomes 215.
            int currentPositionSec = (int) (this.session.getCurrentPositionMSec() / 1000.0f);
            // If the delegate is a YouTubeTxDelegateImpl, this STOPPED state makes it move to the
            // next playlist item when one exists.
            PlayerState playbackState = PlayerState.STOPPED;
            float totalTimeMSec = this.session.getTotalTimeMSec();
            youTubeTxDelegate2.onStateChange(new PlaybackState2(currentPositionSec, playbackState, (int) (totalTimeMSec / 1000.0f)));
        }
    }

    @Override
    public void onVideoLoading() {
        NowPlayingListener youTubeTxDelegate = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate != null) {
            int currentPositionSec = (int) (this.session.getCurrentPositionMSec() / 1000.0f);
            PlayerState playbackState = PlayerState.LOADING;
            float totalTimeMSec = this.session.getTotalTimeMSec();
            youTubeTxDelegate.onStateChange(new PlaybackState2(currentPositionSec, playbackState, (int) (totalTimeMSec / 1000.0f)));
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVideoPause() {
        NowPlayingListener youTubeTxDelegate = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate != null) {
            int currentPositionSec = (int) (this.session.getCurrentPositionMSec() / 1000.0f);
            PlayerState playbackState = PlayerState.PAUSED;
            float totalTimeMSec = this.session.getTotalTimeMSec();
            youTubeTxDelegate.onStateChange(new PlaybackState2(currentPositionSec, playbackState, (int) (totalTimeMSec / 1000.0f)));
        }
    }

    @Override
    public void onVideoPlay() {
        NowPlayingListener youTubeTxDelegate = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate != null) {
            // The item is reported before its PLAYING state.
            NowPlaying nowPlaying = this.session.getNowPlaying();
            youTubeTxDelegate.onNowPlayingChange(nowPlaying);
        }
        NowPlayingListener youTubeTxDelegate2 = this.session.getYouTubeTxDelegate();
        if (youTubeTxDelegate2 != null) {
            int currentPositionSec = (int) (this.session.getCurrentPositionMSec() / 1000.0f);
            PlayerState playbackState = PlayerState.PLAYING;
            float totalTimeMSec = this.session.getTotalTimeMSec();
            youTubeTxDelegate2.onStateChange(new PlaybackState2(currentPositionSec, playbackState, (int) (totalTimeMSec / 1000.0f)));
        }
    }
}
