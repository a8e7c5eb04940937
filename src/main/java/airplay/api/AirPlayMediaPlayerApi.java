/*
 * Controls video playback on an AirPlay receiver through the session held by the base class. play
 * marks the session as playing video, which makes the display API drop screen frames, and
 * schedules a deferred call with the URL; stop clears that flag and runs a control task. Pause and
 * resume set the playback rate to 0 and 1, and seek posts to /scrub with the position as a query.
 * Volume changes report false, subtitle upload does nothing, and getState returns the public state
 * field, which this class never assigns.
 */
package airplay.api;

import tasks.DeferredCall;

import airplay.ControlTask;
import airplay.PlaybackCallback;

import android.content.Context;

import com.koushikdutta.async.util.TaggedList;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;

import java.io.InputStream;
import java.net.URISyntaxException;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.AsyncHttpPost;

public final class AirPlayMediaPlayerApi extends BaseAirPlayApi implements MediaPlayerApi {
    /**
     * Public and read by getState; nothing in this class writes it.
     */
    public State state;
    public MediaPlayerStateListener stateListener;

    public AirPlayMediaPlayerApi(ApiBuilder builder) {
        super(builder);
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#play(android.content.Context, java.lang.String, java.lang.String,
     * java.lang.Long, java.lang.String)
     */
    @Override
    public boolean play(Context context, String url, String type, Long timeStamp, String mime) {
        beginMediaUsageTracking(context, url, type, mime);
        // Passes this player to the deferred call through a PlayerRef.
        PlayerCallbackHolder holder = new PlayerCallbackHolder(this);
        // Set before the call is scheduled, so screen frames are dropped from this point on.
        session.playingVideo = true;
        // Runs asynchronously; the method returns true without waiting for the receiver.
        session.runAsync(new DeferredCall(session, url, holder, 1));
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#stop()
     */
    @Override
    public boolean stop() {
        // Clearing the flag lets AirPlayDisplayApi send screen frames again.
        session.playingVideo = false;
        session.runAsync(new ControlTask(session, 0));
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#pause()
     */
    @Override
    public boolean pause() {
        // Rate 0 pauses; resume uses rate 1 on the same setRate path.
        session.setRate(0.0f, new PlaybackCallback(session, 2));
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#resume()
     */
    @Override
    public boolean resume() {
        session.setRate(1.0f, new PlaybackCallback(session, 1));
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#increaseVolume()
     */
    @Override
    public boolean increaseVolume() {
        // Volume control is not supported here, so both volume methods report false.
        return false;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#decreaseVolume()
     */
    @Override
    public boolean decreaseVolume() {
        return false;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#seek(int)
     */
    @Override
    public boolean seek(int pos) {
        // Widened to float, so the query is written with a decimal part, e.g. pos 42 becomes
        // "position=42.0".
        float position = pos;
        Multimap headers = new Headers().getMultiMap();
        // Each header is stored under its lowercase name in the multimap and tagged with its
        // original spelling.
        String userAgentKey = "User-Agent".toLowerCase();
        headers.add(userAgentKey, "MediaControl/1.0");
        ((TaggedList) headers.get(userAgentKey)).tag("User-Agent");
        String contentLengthKey = "Content-Length".toLowerCase();
        headers.add(contentLengthKey, "0");
        ((TaggedList) headers.get(contentLengthKey)).tag("Content-Length");
        try {
            AsyncHttpPost request = new AsyncHttpPost(session.buildUri("/scrub", "position=" + position));
            // Copies the prepared entries into the request's own header map.
            request.getHeaders().getMultiMap().putAll(headers);
            session.getClient().execute(request, new PlaybackCallback(session, 0));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Returns true even when the URI could not be built and nothing was sent.
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#uploadSubtitle(java.io.InputStream, java.lang.String)
     */
    @Override
    public void uploadSubtitle(InputStream data, String mime) {
        return;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.teltetix.androidkit.mitenor.MediaPlayerApi#getState()
     */
    @Override
    public State getState() {
        return state;
    }

}
