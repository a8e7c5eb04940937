/*
 * Once the controller's player and state are reset, the play request goes out asynchronously, with
 * its reply handled by PlaybackCallback kind 1. completeStop then runs, and a daemon thread polls
 * through ControlTask kind 1 until the player is replaced, the state becomes -1 or the thread is
 * interrupted.
 */
package tasks;

import airplay.AirPlayController;
import airplay.ControlTask;
import airplay.PlaybackCallback;
import airplay.PlayerRef;

import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.body.StringBody;

import java.net.URISyntaxException;

/**
 * Kind 1, AirPlay play (run on the controller's task thread): the player becomes the controller's, POST /play
 * gives the receiver the URL (text/parameters: Content-Location, Start-Position 0), and while that player stays
 * attached the playback info is polled each second.
 */
public final class DeferredCall implements Runnable {
    public final AirPlayController controller;
    public final String url;
    public final PlayerRef player;

    /**
     * kind is accepted but not stored.
     */
    public DeferredCall(AirPlayController controller, String url, PlayerRef player, int kind) {
        this.controller = controller;
        this.url = url;
        this.player = player;
    }

    @Override
    public void run() {
        // The poll loop compares against this reference, so a later play that replaces playerRef
        // ends this loop; resetting state from -1 lets polling start.
        controller.playerRef = player;
        controller.state = 0;
        try {
            AsyncHttpRequest request = new AsyncHttpPost(controller.buildUri("/play", null));
            request.setHeader("User-Agent", "MediaControl/1.0");
            request.setHeader("X-Apple-Session-ID", controller.sessionId);
            request.setBody(new StringBody("Content-Location: " + url + "\nStart-Position: 0\n"));
            request.setHeader("Content-Type", "text/parameters");
            controller.getClient().execute(request, new PlaybackCallback(controller, 1));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        AirPlayController.completeStop(controller, this);
        Thread poll = new Thread(() -> {
            // This is an identity comparison, not equals.
            while (controller.playerRef == player && controller.state != -1) {
                new ControlTask(controller, 1).run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "AirPlay playback-info");
        // As a daemon, the poller does not keep the process alive.
        poll.setDaemon(true);
        poll.start();
    }
}
