/*
 * Turns replies to playback requests into player state, chosen by callbackType. Types 0 to 2
 * confirm a command; 1 marks the player PLAYING and 2 marks it PAUSED. Type 3 reads a
 * playback-info property list and pushes duration, position and rate changes to the player and its
 * state listener. Type 4 and any other type take over the reply's socket and feed it to the
 * controller's event router or slideshow handler. Every request error is printed and passed to the
 * controller's handleError.
 */
package airplay;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import com.koushikdutta.async.http.AsyncHttpRequest;

import com.koushikdutta.async.AsyncSocket;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpClient;

import config.AppConstants;
import airplay.api.AirPlayMediaPlayerApi;
import airplay.api.PlayerCallbackHolder;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import tasks.MessageTask;

public final class PlaybackCallback extends AsyncHttpClient.StringCallback {
    /**
     * Values 0 to 4 pick the matching case; any other value takes the slideshow branch.
     */
    public final int callbackType;
    /**
     * Shared by all cases. It supplies handleError, the player reference, the stored duration,
     * position and rate, and the two socket receivers.
     */
    public final AirPlayController controller;

    public PlaybackCallback(AirPlayController controller, int callbackType) {
        this.callbackType = callbackType;
        this.controller = controller;
    }

    @Override
    public final void onCompleted(Exception exception, AsyncHttpResponse object, String object2) {
        switch (this.callbackType) {
            case 0:
                AsyncHttpResponse connection = object;
                String str = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    // In cases 0 to 4 an error ends the case at this point, so player state stays
                    // untouched for a failed request.
                    this.controller.handleError(exception);
                    break;
                }
                AsyncHttpRequest request = connection.getRequest();
                String requestSummary = request.toString();
                requestSummary.toString();
                int value = AppConstants.CONSTANT_VALUE;
                break;
            case 1:
                AsyncHttpResponse connection2 = object;
                String str2 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    AsyncHttpRequest request2 = connection2.getRequest();
                    String requestSummary2 = request2.toString();
                    requestSummary2.toString();
                    int value2 = AppConstants.CONSTANT_VALUE;
                    // The player is reached through the controller's player reference, which must
                    // be a PlayerCallbackHolder; with a null reference nothing changes.
                    PlayerRef playerRef = this.controller.playerRef;
                    if (playerRef != null) {
                        AirPlayMediaPlayerApi player = ((PlayerCallbackHolder) playerRef).player;
                        // Only the state field is set here; no listener is told, unlike the rate
                        // branch of case 3.
                        player.state = MediaPlayerApi.State.PLAYING;
                    }
                    break;
                }
            case 2:
                AsyncHttpResponse connection3 = object;
                String str3 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    AsyncHttpRequest request3 = connection3.getRequest();
                    String requestSummary3 = request3.toString();
                    requestSummary3.toString();
                    int value3 = AppConstants.CONSTANT_VALUE;
                    PlayerRef playerRef2 = this.controller.playerRef;
                    if (playerRef2 != null) {
                        AirPlayMediaPlayerApi player2 = ((PlayerCallbackHolder) playerRef2).player;
                        // Works like case 1 but sets PAUSED, again without calling a listener.
                        player2.state = MediaPlayerApi.State.PAUSED;
                    }
                    break;
                }
            case 3:
                AsyncHttpResponse connection4 = object;
                String value4 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    // resetPlayback runs before parsing, so it happens even when the body turns
                    // out to be unreadable.
                    this.controller.resetPlayback();
                    AsyncHttpRequest request4 = connection4.getRequest();
                    String requestSummary4 = request4.toString();
                    requestSummary4.toString();
                    int value4b = AppConstants.CONSTANT_VALUE;
                    try {
                        // The body bytes use the platform default charset. Any failure from here
                        // on, whether a parse error or a wrong value type, goes to the Throwable
                        // catch. Keys already applied stay applied, and the later keys are
                        // skipped.
                        NSDictionary plistDict = (NSDictionary) PropertyListParser.parse(value4.getBytes());
                        // Each key is optional. It is applied only when its value differs exactly
                        // from the stored float, so a repeated report triggers no callbacks.
                        if (plistDict.containsKey("duration")) {
                            // The value must be an NSNumber; any other type throws
                            // ClassCastException into the catch below.
                            float newDuration = ((NSNumber) plistDict.get("duration")).floatValue();
                            if (this.controller.duration != newDuration) {
                                this.controller.duration = newDuration;
                                PlayerRef playerRefDuration = this.controller.playerRef;
                                if (playerRefDuration != null) {
                                    AirPlayMediaPlayerApi player3Duration = ((PlayerCallbackHolder) playerRefDuration).player;
                                    // Both the usage duration and the listener get the value
                                    // truncated toward zero, so 120.9 becomes 120.
                                    player3Duration.setMediaUsageDuration((int) newDuration);
                                    // The listener is optional; when it is null, only the stored
                                    // duration and the usage value change.
                                    MediaPlayerApi.MediaPlayerStateListener listenerDuration = player3Duration.stateListener;
                                    if (listenerDuration != null) {
                                        listenerDuration.mediaPlayerDurationIsReady(player3Duration, (long) newDuration);
                                    }
                                }
                            }
                        }
                        if (plistDict.containsKey("position")) {
                            // Position follows the same pattern, and the listener gets the
                            // truncated value, so 33.7 is reported as 33.
                            float val3 = ((NSNumber) plistDict.get("position")).floatValue();
                            if (this.controller.position != val3) {
                                this.controller.position = val3;
                                PlayerRef playerRef3 = this.controller.playerRef;
                                if (playerRef3 != null) {
                                    AirPlayMediaPlayerApi player4 = ((PlayerCallbackHolder) playerRef3).player;
                                    MediaPlayerApi.MediaPlayerStateListener listener3 = player4.stateListener;
                                    if (listener3 != null) {
                                        listener3.mediaPlayerTimeDidChange(player4, (long) val3);
                                    }
                                }
                            }
                        }
                        if (plistDict.containsKey("rate")) {
                            float val5 = ((NSNumber) plistDict.get("rate")).floatValue();
                            // The stored rate is updated before branching, so the next reply is
                            // compared against this value.
                            if (this.controller.rate != val5) {
                                this.controller.rate = val5;
                                // A rate of 1 means the receiver is playing.
                                if (val5 == 1.0f) {
                                    PlayerRef playerRef5 = this.controller.playerRef;
                                    if (playerRef5 != null) {
                                        AirPlayMediaPlayerApi player6 = ((PlayerCallbackHolder) playerRef5).player;
                                        // Exactly 1 sets PLAYING and calls mediaPlayerDidStart; no
                                        // other place in this class announces a start.
                                        player6.state = MediaPlayerApi.State.PLAYING;
                                        MediaPlayerApi.MediaPlayerStateListener listener6 = player6.stateListener;
                                        if (listener6 != null) {
                                            listener6.mediaPlayerDidStart(player6);
                                        }
                                    }
                                } else {
                                    // Any rate other than exactly 1, such as 0 or 0.5, marks the
                                    // player PAUSED without telling the listener.
                                    PlayerRef playerRef7 = this.controller.playerRef;
                                    if (playerRef7 != null) {
                                        AirPlayMediaPlayerApi player8 = ((PlayerCallbackHolder) playerRef7).player;
                                        player8.state = MediaPlayerApi.State.PAUSED;
                                    }
                                }
                            }
                        }
                        if (plistDict.containsKey("readyToPlay")) {
                            NSNumber readyToPlay = (NSNumber) plistDict.get("readyToPlay");
                        }
                    } catch (Throwable th) {
                        // A bad body is only printed; unlike a request error, it does not reach
                        // handleError.
                        th.printStackTrace();
                    }
                    break;
                }
            case 4:
                AsyncHttpResponse connection5 = object;
                String str4 = (String) object2;
                AirPlayController controller = this.controller;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    // detachSocket takes the connection out of the HTTP response so it can be used
                    // directly.
                    AsyncSocket socket2 = connection5.detachSocket();
                    int value5 = AppConstants.CONSTANT_VALUE;
                    // The socket is handed to the event router's listen callback as though a
                    // server had accepted it, so further requests arriving on this connection go
                    // to the router.
                    controller.eventRouter.getListenCallback().onAccepted(socket2);
                    // MessageTask 22 runs when the socket closes, and this callback is passed
                    // along to it.
                    socket2.setClosedCallback(new MessageTask(22, this));
                    break;
                }
            default:
                AsyncHttpResponse connection6 = object;
                String str5 = (String) object2;
                AirPlayController controller2 = this.controller;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                } else {
                    AsyncSocket socket3 = connection6.detachSocket();
                    int value6 = AppConstants.CONSTANT_VALUE;
                    // Same hand-off as case 4, but to the slideshow handler and with MessageTask
                    // 24 for the close.
                    controller2.slideshowHandler.getListenCallback().onAccepted(socket3);
                    socket3.setClosedCallback(new MessageTask(24, this));
                }
                // Reached after both success and error. notify wakes a single thread waiting on
                // the slideshow handler's monitor, not all of them.
                Object lock = this.controller.slideshowHandler;
                synchronized (lock) {
                    this.controller.slideshowHandler.notify();
                    break;
                }
        }
    }
}
