package app.remotecontrol;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * What a remote-control connection reports to its session (remotecontrol2.ControlUnitCallbacks):
 * the host's answers to full-screen and stream requests, a new pointer image, and the sender's
 * description (the future completes once it is stored).
 */
public interface RemoteSessionCallback {
    void onHostAnswer(String replyTo, RequestDecision reply);

    void onRequestStreamAnswer(String replyTo, RequestDecision reply);

    void onBitmapReceived(String bitmapString);

    CompletableFuture onRemoteDescription(Map videoSessionParams);
}
