/*
 * Forwards video player events as remote commands. Each event starts a new thread running a
 * RemoteCommandTask with an event-specific action code.
 */
package app.airplay;

import app.video.session.VideoSessionListener;

public final class VideoEventForwarder implements VideoSessionListener {
    /**
     * Read at each callback, so set it before events arrive. Each command carries whatever id this
     * field holds at that moment, which is zero by default.
     */
    public long sessionId;

    @Override // app.video.session.VideoSessionListener
    public void onResume() {
        // Resume uses action 3 and play uses action 5; RemoteCommandTask sends the same arguments
        // for both.
        new Thread(new RemoteCommandTask(3, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoEnd() {
        new Thread(new RemoteCommandTask(1, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoError() {
        new Thread(new RemoteCommandTask(4, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoLoading() {
        new Thread(new RemoteCommandTask(0, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoPause() {
        new Thread(new RemoteCommandTask(2, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoPlay() {
        new Thread(new RemoteCommandTask(5, sessionId)).start();
    }

    @Override // app.video.session.VideoSessionListener
    public void onVideoStop() {
        // Action 6 has no case of its own in RemoteCommandTask and falls to its default, which
        // sends the same arguments as action 1.
        new Thread(new RemoteCommandTask(6, sessionId)).start();
    }
}
