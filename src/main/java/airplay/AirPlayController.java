package airplay;

import airplay.api.ApiHandle;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.SimpleMiddleware;

import fi.iki.elonen.NanoHTTPD;

import mediaserver.MediaSourceBase;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * The sender's connection to one AirPlay receiver (ApiFactory type 0 builds it): the session id, the reverse
 * channels' servers, the HTTP client that sends the control requests, the state of the video it plays and the
 * screen frame it sends. Control work (play, stop, the playback-info poll) runs one task at a time off the caller's
 * thread.
 */
public final class AirPlayController {
    public static final int PORT = 7000;
    public String sessionId;
    public Context context;
    public InetAddress address;
    public List<ApiHandle> listeners;
    public int sequence;
    public List<Runnable> queue;
    public AsyncServer eventSession;
    public EventRouter eventRouter;
    public AsyncServer slideshowSession;
    public MediaEventHandler slideshowHandler;
    public MediaStatusHandler statusHandler;
    public NanoHTTPD httpServer;
    public AsyncHttpClient reverseClient;
    public PlayerRef playerRef;
    public MediaSourceBase mediaSource;
    /** -1 once the receiver has taken a stop. */
    public int state;
    public float duration;
    public float position;
    public float rate;
    public volatile boolean playingVideo;
    /** The single permit a screen frame takes (frameLock) until the receiver has its picture. */
    public Semaphore frameLock;
    /** Where that permit is given back: it is frameLock's. */
    public final Semaphore photoSemaphore = new Semaphore(0) {
        @Override
        public void release() {
            frameLock.release();
        }
    };
    public ByteArrayOutputStream frameBuffer;
    /** Failed requests since the last playback-info reply. */
    public int failures;
    private AsyncServer server;
    private Client client;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "AirPlay sender tasks");
        thread.setDaemon(true);
        return thread;
    });

    /** The URI of path (and query) on the receiver, at AirPlay's port. */
    public Uri buildUri(String path, String query) throws URISyntaxException {
        return Uri.parse(new URI("http", null, address.getHostAddress(), PORT, path, query, null).toString());
    }

    /** The client that sends the control requests, on the controller's own event loop. */
    public synchronized Client getClient() {
        if (client == null) {
            server = new AsyncServer("AirPlay sender");
            client = new Client(server);
        }
        return client;
    }

    public void handleError(Exception error) {
        failures++;
        Log.w("AirPlayClient", "request failed (" + failures + ")", error);
    }

    public void resetPlayback() {
        failures = 0;
    }

    /** The receiver took a stop: no player is attached any more and frames flow again. */
    public void clearSession() {
        playerRef = null;
        playingVideo = false;
        duration = 0;
        position = 0;
        rate = -1.0F;
    }

    /** Stops the control client's and the slideshow channel's event loops and the task thread. */
    public synchronized void stopSession() {
        if (server != null) {
            server.stop();
            server = null;
            client = null;
        }
        if (slideshowSession != null) {
            slideshowSession.stop();
        }
        worker.shutdownNow();
    }

    public void runAsync(Runnable task) {
        synchronized (queue) {
            queue.add(task);
        }
        worker.execute(task);
    }

    /** Sets the playback rate (0 pauses, 1 plays). */
    public void setRate(float value, AsyncHttpClient.StringCallback callback) {
        try {
            getClient().execute(new AsyncHttpPost(buildUri("/rate", "value=" + value)), callback);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /** A queued task is done. */
    public static void completeStop(AirPlayController controller, Runnable task) {
        synchronized (controller.queue) {
            controller.queue.remove(task);
        }
    }

    /** The control client: a request and the callback its reply (as a string) goes to. */
    public static final class Client extends AsyncHttpClient {
        public Client(AsyncServer server) {
            super(server);
        }

        public void execute(AsyncHttpRequest request, StringCallback callback) {
            executeString(request, callback);
        }

        public void send(AsyncHttpRequest request, StringCallback callback) {
            executeString(request, callback);
        }
    }

    /**
     * The client of a reverse channel: its 101 answer turns the connection around, so the socket must stay open for
     * the reply's callback to hand it to the channel's server. AndroidAsync's socket pool idles (and then closes on
     * the first data) or closes the socket of each finished answer; the socket of a 101 is taken out of its hands.
     */
    public static final class ReverseClient extends AsyncHttpClient {
        public ReverseClient(AsyncServer server) {
            super(server);
            insertMiddleware(new SimpleMiddleware() {
                @Override
                public void onResponseComplete(OnResponseCompleteDataOnRequestSentData data) {
                    if (data.response != null && data.response.code() == 101) {
                        data.state.remove("socket-owner");
                    }
                }
            });
        }
    }
}
