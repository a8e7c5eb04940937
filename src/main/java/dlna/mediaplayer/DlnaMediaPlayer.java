package dlna.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;

import java.io.InputStream;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.meta.StateVariableAllowedValueRange;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.model.SeekMode;

/**
 * Plays a media URL on a DLNA media renderer: SetAVTransportURI (with DIDL-Lite metadata), then Play;
 * while it plays, GetPositionInfo and GetMediaInfo each second on the player's thread; Pause, Seek
 * (REL_TIME, HH:MM:SS), Stop, and volume steps (GetVolume, then SetVolume one step off).
 */
public final class DlnaMediaPlayer implements MediaPlayerApi {
    public final Device device;
    public MediaPlayerStateListener stateListener;
    public HandlerThread handlerThread;
    public Handler handler;
    public Service avTransportService;
    public PassthroughPlaybackSource source;
    public State state = State.IDLE;
    public final Runnable positionPoll = this::poll;

    public DlnaMediaPlayer(ApiBuilder builder) {
        this.device = ((DlnaDeviceInfo) builder.getDevice()).device;
    }

    private void poll() {
        Service service = avTransportService;
        // A poll that an answer still under way posts again ends here once the player stopped.
        if (service != null && state != State.STOPPED) {
            DlnaControlHub.instance.execute(new MediaInfoCallback(this, service));
            DlnaControlHub.instance.execute(new PositionInfoCallback(this, service));
        }
    }

    /**
     * Reads colon-separated parts with the last one as seconds, e.g. "1:02:03" gives 3723. Each
     * part must be a plain integer, or Integer.valueOf throws; an empty string throws too.
     */
    public static int parseDuration(String duration) {
        int time = 0;
        String[] parts = duration.split(":");

        for (int i = 0; i < parts.length; i++) {
            time = time * 60 + Integer.valueOf(parts[i]);
        }

        return time;
    }

    /** The DIDL-Lite item a renderer is given with the URI: its title, class and resource. */
    public static String didl(String url, String title, String mimeType) {
        String mime = mimeType == null ? "*" : mimeType;
        String upnpClass = mime.startsWith("audio") ? "object.item.audioItem.musicTrack"
                : mime.startsWith("image") ? "object.item.imageItem.photo" : "object.item.videoItem";
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>" + escape(title == null ? "" : title)
                + "</dc:title><upnp:class>" + upnpClass + "</upnp:class><res protocolInfo=\"http-get:*:" + escape(mime)
                + ":*\">" + escape(url) + "</res></item></DIDL-Lite>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A position in seconds as the Seek action's REL_TIME target, HH:MM:SS. */
    public static String formatTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void connect() {
        avTransportService = device.findService(new UDAServiceType("AVTransport"));
    }

    @Override
    public void disconnect() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        avTransportService = null;
    }

    @Override
    public boolean play(Context context, String url, String title, Long startPosition, String mimeType) {
        if (avTransportService == null) {
            connect();
        }
        if (avTransportService == null) {
            return false;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("DlnaMediaPlayer");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        source = new PassthroughPlaybackSource(context, Uri.parse(url));
        // Playing and polling before the answer, which may come at once: a refusal ends both (uriRefused).
        handler.postDelayed(positionPoll, 1000L);
        state = State.PLAYING;
        DlnaControlHub.instance.execute(new SetUriCallback(this, avTransportService, url, didl(url, title, mimeType)));
        return true;
    }

    /** The renderer refused the URI (SetUriCallback.failure): the player stops and polls no more. */
    void uriRefused() {
        handler.removeCallbacks(positionPoll);
        state = State.STOPPED;
    }

    @Override
    public boolean stop() {
        if (avTransportService == null || source == null) {
            return false;
        }
        handler.removeCallbacks(positionPoll);
        DlnaControlHub.instance.execute(new StopCallback(this, avTransportService, source));
        state = State.STOPPED;
        return true;
    }

    @Override
    public boolean pause() {
        if (avTransportService == null) {
            return false;
        }
        DlnaControlHub.instance.execute(new PauseCallback(avTransportService));
        state = State.PAUSED;
        return true;
    }

    @Override
    public boolean resume() {
        if (avTransportService == null) {
            return false;
        }
        DlnaControlHub.instance.execute(new PlayCallback(this, avTransportService));
        state = State.PLAYING;
        return true;
    }

    @Override
    public boolean seek(int position) {
        if (avTransportService == null) {
            return false;
        }
        DlnaControlHub.instance.execute(new SeekCallback(avTransportService, SeekMode.REL_TIME, formatTime(position)));
        return true;
    }

    private boolean stepVolume(int steps) {
        Service rendering = device.findService(new UDAServiceType("RenderingControl"));
        if (rendering == null || rendering.getStateVariable("Volume") == null) {
            return false;
        }
        StateVariableAllowedValueRange range = rendering.getStateVariable("Volume").getTypeDetails().getAllowedValueRange();
        DlnaControlHub.instance.execute(new GetVolumeCallback(rendering, range, steps, rendering));
        return true;
    }

    @Override
    public boolean increaseVolume() {
        return stepVolume(1);
    }

    @Override
    public boolean decreaseVolume() {
        return stepVolume(-1);
    }

    @Override
    public void uploadSubtitle(InputStream data, String type) {
    }

    @Override
    public State getState() {
        return state;
    }
}
