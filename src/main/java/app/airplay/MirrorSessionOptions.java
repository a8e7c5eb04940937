package app.airplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.teltetix.mirrorbros.R;

import java.util.Locale;

import app.control2.MirrorSession;
import app.control2.SessionListener;
import app.stats.FrameSink;
import app.dispatch.TaskDispatcher;

/**
 * The mirror session of one AirPlay sender (a MirrorSession: screen and audio streams), with the
 * sender's now-playing information: rootView shows the title, artist and album art of the audio
 * being played, and a progress bar with the elapsed and remaining time. Progress positions are RTP
 * timestamps (samples): startUs, positionUs (current) and durationUs (end); the progress thread
 * (TaskDispatcher 26) turns them into seconds once a second.
 */
public final class MirrorSessionOptions extends MirrorSession implements AirPlayEventSink {
    public final View rootView;
    public final ViewGroup container;
    public final View playIcon;
    public final View refreshIcon;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile long startUs;
    public volatile long positionUs;
    public volatile long durationUs;
    public float fraction = 1.0f;
    public Thread progressThread;

    public MirrorSessionOptions(Context context, String tag, long id, String name, SessionListener listener) {
        super(context, tag, id, name, listener);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.airplay_audio_view, null);
        this.container = (ViewGroup) this.rootView;
        this.playIcon = this.rootView.findViewById(R.id.play_icon);
        this.refreshIcon = new ImageView(context);
    }

    /**
     * An AirTunes stream shows the now-playing view: once its audio starts, the session is ready to show (as a screen
     * stream is once its decoder starts), and its view is rootView while no screen stream plays.
     */
    @Override
    public void startAudio(String mimeType, int channelCount, int sampleRate, FrameSink frameSink) {
        super.startAudio(mimeType, channelCount, sampleRate, frameSink);
        this.listener.onSessionReady(this);
    }

    @Override
    public View getDisplayView() {
        return this.videoPlayer == null ? this.rootView : super.getDisplayView();
    }

    /** Seconds as m:ss, or h:mm:ss from one hour; negative values count as 0. */
    public static String formatTime(long seconds) {
        long s = Math.max(0L, seconds);
        if (s >= 3600L) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600L, (s / 60L) % 60L, s % 60L);
        }
        return String.format(Locale.US, "%d:%02d", s / 60L, s % 60L);
    }

    @Override
    public final void onTimingUpdate(long timestamp, long current, long duration) {
        Log.d("AirplayTXSession", "timing " + timestamp + " " + current + " " + duration);
    }

    /** start, current and end RTP timestamps of the track; the progress thread starts on the first update. */
    @Override
    public final void onPlaybackUpdate(long start, long current, long end, long id) {
        this.startUs = start;
        this.positionUs = current;
        this.durationUs = end;
        synchronized (this) {
            if (this.progressThread == null) {
                ProgressBar progressBar = this.rootView.findViewById(R.id.airplay_progress);
                this.progressThread = new Thread(new TaskDispatcher(this, progressBar, 26), "AirplayProgress");
                this.progressThread.setDaemon(true);
                this.progressThread.start();
            }
        }
    }

    @Override
    public final void setAlbum(long id, String album) {
        Log.d("AirplayTXSession", "album: " + album);
    }

    @Override
    public final void setAlbumThumb(long id, byte[] thumb) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        this.mainHandler.post(new TaskDispatcher(this.rootView.findViewById(R.id.album_image), bitmap, 25));
    }

    @Override
    public final void setArtist(long id, String artist) {
        this.mainHandler.post(new TextUpdateRunnable(this, artist, 1));
    }

    @Override
    public final void setTitle(long id, String title) {
        this.mainHandler.post(new TextUpdateRunnable(this, title, 0));
    }
}
