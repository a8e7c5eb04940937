package airplay;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import app.cast2.HttpRequest;

import asyncio.Socket2;

import asynchttp.Connection;
import asynchttp.RequestSummary;
import asynchttp.ResultCallback;

import config.AppConstants;
import airplay.api.AirPlayMediaPlayerApi;
import airplay.api.PlayerCallbackHolder;
import plist.PlistDict;
import plist.PlistNumber;
import plist.PlistParser;
import tasks.MessageTask;

/**
 * Handles replies to AirPlay control requests. callbackType selects the handling: 1 marks the
 * player playing, 2 marks it paused, 3 applies playback info, 4 and any other value detach the
 * connection's socket.
 */
public final class PlaybackCallback extends ResultCallback {
    public final int callbackType;
    public final AirPlayController controller;

    public PlaybackCallback(AirPlayController controller, int callbackType) {
        this.callbackType = callbackType;
        this.controller = controller;
    }

    @Override
    public final void onResult(Exception exception, Object object, Object object2) {
        // In cases 0 to 4, a non-null exception is printed and passed to handleError, and the rest
        // of the reply is ignored.
        switch (this.callbackType) {
            case 0:
                Connection connection = (Connection) object;
                String str = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                }
                // On success, type 0 changes no player state.
                HttpRequest request = connection.request;
                RequestSummary requestSummary = new RequestSummary(request);
                requestSummary.toString();
                int value = AppConstants.CONSTANT_VALUE;
                break;
            case 1:
                Connection connection2 = (Connection) object;
                String str2 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    HttpRequest request2 = connection2.request;
                    RequestSummary requestSummary2 = new RequestSummary(request2);
                    requestSummary2.toString();
                    int value2 = AppConstants.CONSTANT_VALUE;
                    // The player state changes only while a player reference is attached.
                    PlayerRef playerRef = this.controller.playerRef;
                    if (playerRef != null) {
                        AirPlayMediaPlayerApi player = ((PlayerCallbackHolder) playerRef).player;
                        player.state = MediaPlayerApi.State.PLAYING;
                    }
                    break;
                }
            case 2:
                Connection connection3 = (Connection) object;
                String str3 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    HttpRequest request3 = connection3.request;
                    RequestSummary requestSummary3 = new RequestSummary(request3);
                    requestSummary3.toString();
                    int value3 = AppConstants.CONSTANT_VALUE;
                    // Same as type 1 except that the state becomes PAUSED.
                    PlayerRef playerRef2 = this.controller.playerRef;
                    if (playerRef2 != null) {
                        AirPlayMediaPlayerApi player2 = ((PlayerCallbackHolder) playerRef2).player;
                        player2.state = MediaPlayerApi.State.PAUSED;
                    }
                    break;
                }
            case 3:
                Connection connection4 = (Connection) object;
                String value4 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    // Playback is reset before any values from this reply are applied.
                    this.controller.resetPlayback();
                    HttpRequest request4 = connection4.request;
                    RequestSummary requestSummary4 = new RequestSummary(request4);
                    requestSummary4.toString();
                    int value4b = AppConstants.CONSTANT_VALUE;
                    try {
                        // The body must parse as a property-list dictionary. Any parse or cast
                        // failure goes to the catch below, and keys not yet handled are skipped.
                        PlistDict plistDict = (PlistDict) PlistParser.parse(value4.getBytes());
                        // Each key is optional. An absent key leaves the stored value unchanged.
                        if (plistDict.entries.containsKey("duration")) {
                            float newDuration = (float) ((PlistNumber) plistDict.get("duration")).value;
                            // Listeners hear only about changes, so a repeated duration produces
                            // no callback.
                            if (this.controller.duration != newDuration) {
                                this.controller.duration = newDuration;
                                PlayerRef playerRefDuration = this.controller.playerRef;
                                if (playerRefDuration != null) {
                                    AirPlayMediaPlayerApi player3Duration = ((PlayerCallbackHolder) playerRefDuration).player;
                                    // Duration is truncated toward zero for both usage tracking
                                    // and the listener, so 12.7 is reported as 12.
                                    player3Duration.setMediaUsageDuration((int) newDuration);
                                    MediaPlayerApi.MediaPlayerStateListener listenerDuration = player3Duration.stateListener;
                                    if (listenerDuration != null) {
                                        listenerDuration.mediaPlayerDurationIsReady(player3Duration, (long) newDuration);
                                    }
                                }
                            }
                        }
                        if (plistDict.entries.containsKey("position")) {
                            float val3 = (float) ((PlistNumber) plistDict.get("position")).value;
                            // Position is truncated as well, so 3.9 is reported as 3, and only on
                            // change.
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
                        if (plistDict.entries.containsKey("rate")) {
                            float val5 = (float) ((PlistNumber) plistDict.get("rate")).value;
                            // The rate is acted on only when it differs from the stored rate.
                            if (this.controller.rate != val5) {
                                this.controller.rate = val5;
                                // A rate of 1 means the receiver is playing.
                                if (val5 == 1.0f) {
                                    PlayerRef playerRef5 = this.controller.playerRef;
                                    if (playerRef5 != null) {
                                        AirPlayMediaPlayerApi player6 = ((PlayerCallbackHolder) playerRef5).player;
                                        player6.state = MediaPlayerApi.State.PLAYING;
                                        MediaPlayerApi.MediaPlayerStateListener listener6 = player6.stateListener;
                                        if (listener6 != null) {
                                            listener6.mediaPlayerDidStart(player6);
                                        }
                                    }
                                } else {
                                    // Any other rate, including 0, marks the player paused without
                                    // notifying the listener.
                                    PlayerRef playerRef7 = this.controller.playerRef;
                                    if (playerRef7 != null) {
                                        AirPlayMediaPlayerApi player8 = ((PlayerCallbackHolder) playerRef7).player;
                                        player8.state = MediaPlayerApi.State.PAUSED;
                                    }
                                }
                            }
                        }
                        if (plistDict.entries.containsKey("readyToPlay")) {
                            PlistNumber readyToPlay = (PlistNumber) plistDict.get("readyToPlay");
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    break;
                }
            case 4:
                Connection connection5 = (Connection) object;
                String str4 = (String) object2;
                AirPlayController controller = this.controller;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                    break;
                } else {
                    // The socket's handlers are cleared before it is released, so later events on
                    // it no longer reach this connection.
                    connection5.logger.log("Detaching socket");
                    Socket2 socket2 = connection5.deviceSession;
                    if (socket2 != null) {
                        socket2.setOnClose(null);
                        socket2.setCallback(null);
                        socket2.setOnError(null);
                        socket2.setOnData(null);
                        connection5.deviceSession = null;
                    }
                    int value5 = AppConstants.CONSTANT_VALUE;
                    controller.sessionPool.release(socket2);
                    socket2.setCallback(new MessageTask(22, this));
                    break;
                }
            // Detaches the socket the same way as case 4, but the socket goes back through
            // sessionLock.
            default:
                Connection connection6 = (Connection) object;
                String str5 = (String) object2;
                AirPlayController controller2 = this.controller;
                if (exception != null) {
                    exception.printStackTrace();
                    this.controller.handleError(exception);
                } else {
                    connection6.logger.log("Detaching socket");
                    Socket2 socket3 = connection6.deviceSession;
                    if (socket3 != null) {
                        socket3.setOnClose(null);
                        socket3.setCallback(null);
                        socket3.setOnError(null);
                        socket3.setOnData(null);
                        connection6.deviceSession = null;
                    }
                    int value6 = AppConstants.CONSTANT_VALUE;
                    controller2.sessionLock.release(socket3);
                    socket3.setCallback(new MessageTask(24, this));
                }
                // One thread waiting on sessionLock is woken on every path, whether the reply
                // succeeded or failed.
                Object lock = this.controller.sessionLock;
                synchronized (lock) {
                    this.controller.sessionLock.notify();
                    break;
                }
        }
    }
}
