/*
 * Callbacks through which a video session reports playback changes to its owner.
 */
package app.video.session;

public interface VideoSessionListener {
    void onResume();

    void onVideoEnd();

    void onVideoError();

    void onVideoLoading();

    void onVideoPause();

    void onVideoPlay();

    void onVideoStop();
}
