/*
 * Holds one display session's playback state: the mirror video decoder, the lazily created audio
 * decoder, volume, PTS converter, frame counter and last video size, all read and updated by the
 * frame dispatch task. A main-looper handler carries view work to the UI thread. release stops
 * audio and video and then posts a UI cleanup step.
 */
package app.remotecontrol2;

import app.control2.MirrorSession;
import app.render.ViewListener;
import media.VolumeManager;
import audio.AudioDecoder;
import app.stats.FrameSink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

import java.util.Map;

public final class WifiDisplayPlayer {
    public final FrameSink config;

    public final MirrorSession videoDecoder;
    public Map txInfo;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrameLayout frameLayout;
    public ImageView imageView;
    public ViewListener renderer;

    public AudioDecoder audioPlayer;
    public final VolumeManager timer = new VolumeManager();
    public PtsConverter ptsConverter = null;
    /**
     * Incremented once per video frame to make each frame's packet id.
     */
    public long packetCounter = 0;

    /**
     * Zero until the first sized video frame, so that frame always triggers decoder start.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public WifiDisplayPlayer(FrameSink config, Context context, String airPlaySession, Long wallClockOffset, String macAddress) {
        // The session listener receives a reference to this player before the constructor
        // finishes.
        this.videoDecoder = new MirrorSession(context, airPlaySession, wallClockOffset, macAddress, new SessionListener(this));
        this.videoDecoder.playing = false;
        this.config = config;
    }

    public final void release() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            // Clearing the field lets a later audio frame create a fresh decoder.
            audioPlayer = null;
        }
        videoDecoder.release();

        // The view-side cleanup is posted to the main looper, so it runs after release returns.
        mainHandler.post(new ControlTask(this, 0));
    }
}
