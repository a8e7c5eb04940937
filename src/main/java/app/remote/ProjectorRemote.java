/*
 * Controls a remote projector's player by sending JSON-RPC 2.0 requests. Each command builds a
 * request with an id from nextRequestId and hands its text to sendRequest, which sends it on a new
 * thread. stop, pause and play also record the id and method in pendingRequests, then block on
 * their own lock object for up to five seconds. They return after that wait whether or not
 * anything notifies them. The volume, seek and playMedia commands return as soon as the send
 * thread starts.
 */
package app.remote;

import actions.JSONRPCNotificationExecutor;

import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.falcon.Falcon$ProjectorInfo;
import com.google.gson.Gson;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.server.Dispatcher;

import config.AppConstants;
import events.PlaybackListener;
import media.task.TaskThread;
import player.MediaItem;

import java.util.HashMap;

public final class ProjectorRemote implements RemotePlayer, RemoteControl {
    public final Dispatcher dispatcher;
    public PlaybackListener listener;
    public final Falcon$ProjectorInfo projectorInfo;
    public ApiHandle session;
    /**
     * Starts as IDLE and is what getState returns; nothing in this class changes it.
     */
    public MediaPlayerApi.State state;
    public final Gson gson;
    /**
     * One monitor per blocking command, so a notify on one lock cannot wake a caller waiting in a
     * different command.
     */
    public final Object stopLock;
    public final Object playLock;
    public final Object pauseLock;
    /**
     * Maps request id to method name for stop, pause and play.
     */
    public final HashMap<Long, String> pendingRequests;
    public int maxQueued;

    public ProjectorRemote(Falcon$ProjectorInfo info) {
        state = MediaPlayerApi.State.IDLE;
        gson = new Gson();
        stopLock = new Object();
        playLock = new Object();
        pauseLock = new Object();
        dispatcher = new Dispatcher();
        pendingRequests = new HashMap<Long, String>();
        maxQueued = 2;
        projectorInfo = info;
        (new TaskThread(1, this)).start();
    }

    /**
     * Ids come from the counter held by projectorInfo, so remotes sharing that object draw from
     * one sequence; each call returns the current value and advances it, e.g. 7 and then 8.
     */
    public final int nextRequestId() {
        return projectorInfo.pendingCount.getAndIncrement();
    }

    /**
     * Each call starts a separate thread, so several requests can be in flight at once and call
     * order does not fix send order.
     */
    public final void sendRequest(String str) {
        (new Thread(new JSONRPCNotificationExecutor(24, this, str, false))).start();
    }

    @Override
    public final int decreaseVolume() {
        int logLevel = AppConstants.logLevel;
        // Returns 0 without waiting for any reply.
        sendRequest(new JSONRPC2Request("media.volumeDown", Integer.valueOf(nextRequestId())).toString());
        return 0;
    }

    @Override
    public final int increaseVolume() {
        int logLevel = AppConstants.logLevel;
        sendRequest(new JSONRPC2Request("media.volumeUp", Integer.valueOf(nextRequestId())).toString());
        return 0;
    }

    @Override
    public final void playMedia(MediaItem media) {
        int logLevel = AppConstants.logLevel;
        // Sends media.play like play(), but records nothing and does not wait.
        sendRequest(new JSONRPC2Request("media.play", Integer.valueOf(nextRequestId())).toString());
    }

    @Override
    public final void stop() {
        int logLevel = AppConstants.logLevel;
        JSONRPC2Request request = new JSONRPC2Request("media.stop", Integer.valueOf(nextRequestId()));
        // The id is parsed from its string form into a Long to match the map's key type.
        pendingRequests.put(Long.valueOf(request.getID().toString()), request.getMethod());
        sendRequest(request.toString());
        try {
            synchronized (stopLock) {
                // wait(5000) returns after a notify on stopLock or after five seconds, and stop
                // carries on the same way in both cases.
                stopLock.wait(5000L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    @Override
    public final MediaPlayerApi.State getState() {
        return state;
    }

    @Override
    public final int pause() {
        int logLevel = AppConstants.logLevel;
        JSONRPC2Request request = new JSONRPC2Request("media.pause", Integer.valueOf(nextRequestId()));
        pendingRequests.put(Long.valueOf(request.getID().toString()), request.getMethod());
        sendRequest(request.toString());
        try {
            synchronized (pauseLock) {
                pauseLock.wait(5000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int play() {
        int logLevel = AppConstants.logLevel;
        JSONRPC2Request request = new JSONRPC2Request("media.play", Integer.valueOf(nextRequestId()));
        pendingRequests.put(Long.valueOf(request.getID().toString()), request.getMethod());
        sendRequest(request.toString());
        try {
            synchronized (playLock) {
                playLock.wait(5000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int seekTo(int position) {
        int logLevel = AppConstants.logLevel;
        HashMap<String, Object> params = new HashMap<>();
        // Passing a map makes position a named parameter, so the request carries a params object
        // rather than an array.
        params.put("position", position);
        sendRequest(new JSONRPC2Request("media.seekTo", params, Integer.valueOf(nextRequestId())).toString());
        return 0;
    }
}
