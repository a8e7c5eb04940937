/*
 * Runs one of two requests against the receiver on the thread that executes it, chosen by type.
 * Type 0 stops playback and blocks until StopCallback answers or five seconds pass. Any other type
 * asks for playback info and returns at once, leaving PlaybackCallback type 3 to apply the reply.
 * The stop path clears the controller's media source before sending, while the callback keeps the
 * old source so it can shut it down.
 */
package airplay;

import java.net.URISyntaxException;

import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;

import config.AppConstants;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.util.TaggedList;
import mediaserver.MediaSourceBase;

public final class ControlTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the stop request, and any other value is the playback-info
     * query.
     */
    public final int type;
    public final AirPlayController controller;

    public ControlTask(AirPlayController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String str = "Content-Length";
                String str2 = "User-Agent";
                int value = AppConstants.CONSTANT_VALUE;
                Multimap headers = new Headers().getMultiMap();
                String key = str2.toLowerCase();
                headers.put(key, "MediaControl/1.0");
                TaggedList userAgentValue = (TaggedList) headers.get(key);
                userAgentValue.add(str2);
                String contentLengthKey = str.toLowerCase();
                headers.put(contentLengthKey, "0");
                TaggedList contentLengthValue = (TaggedList) headers.get(contentLengthKey);
                contentLengthValue.add(str);
                AirPlayController controller = this.controller;
                // The current source is kept in a local before the field is nulled, so
                // StopCallback can stop it even though the controller no longer refers to it.
                MediaSourceBase mediaSource = controller.mediaSource;
                try {
                    controller.mediaSource = null;
                    AsyncHttpPost request = new AsyncHttpPost(controller.buildUri("/stop", null));
                    // Send the stop request and wait up to five seconds for its response.
                    synchronized (request) {
                        AirPlayController controllerSend = this.controller;
                        // The task itself is passed as both owner and finish action. Because this
                        // thread holds the request's monitor while sending, a reply on another
                        // thread cannot reach notifyAll before wait has released the lock, so the
                        // wake-up is not lost.
                        controllerSend.getClient().send(request, new StopCallback(this, this, mediaSource, request));
                        // Returns on the callback's notifyAll or after 5000 ms, whichever comes
                        // first; either way run then ends without checking which one happened.
                        request.wait(5000);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                break;
            default:
                String content1 = "Content-Length";
                String content2 = "0";
                String value2 = "MediaControl/1.0";
                AirPlayController controller2 = this.controller;
                try {
                    Headers headers2 = new Headers();
                    headers2.add(content1, content2);
                    headers2.add("User-Agent", value2);
                    // Carries the controller's current session ID in the session header.
                    headers2.add("X-Apple-Session-ID", controller2.sessionId);
                    AsyncHttpRequest request2 = new AsyncHttpRequest(controller2.buildUri("/playback-info", null), "GET", headers2);
                    // Type 3 makes PlaybackCallback parse the reply body and push duration,
                    // position and rate changes to the player.
                    controller2.getClient().send(request2, new PlaybackCallback(controller2, 3));
                } catch (URISyntaxException e3) {
                    e3.printStackTrace();
                }
                break;
        }
    }
}
