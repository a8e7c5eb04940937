package app.video.session;

import Q3.I_2;
import Q3.a_2;
import Q3.k_2;

import R4.k0_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import g4.E_2;

import o3.N_2;
import o3.i0;
import o3.m_2;
import o3.s0_2;

import y7.s_2;
import y7.t_2;

import b7.h_2;

/**
 * One player with its view, media source factory and two polling updaters; listener may be null
 * and is checked before each callback.
 */
public final class ExoVideoSession implements VideoPlayer {
    public int counter;
    public Float startPosition;
    public final E_2 playerView;
    public final m_2 player;
    public final k_2 mediaSourceFactory;
    public final ProgressUpdater bufferUpdater;
    public final ProgressUpdater positionUpdater;
    public final t_2 sessionTracker;
    public TrackBufferState controls;
    public VideoSessionListener listener;
    public long duration;
    public long currentPosition;
    public boolean isPlaying;
    public boolean prepared;

    public ExoVideoSession(Context context, VideoSessionListener videoSessionListener, PlayerFactory playerFactory) {
        h_2.e(context, "context");
        h_2.e(playerFactory, "factory");
        this.listener = videoSessionListener;
        // prepared starts true so the first ready state runs the start handling; duration stays
        // -9223372036854775807 until PlayerEventListener reads it then.
        this.prepared = true;
        this.duration = -9223372036854775807L;
        this.playerView = new E_2(context);
        m_2 createdPlayer = playerFactory.createPlayer(context);
        this.player = createdPlayer;
        h4.E_2 dataSourceFactory = new h4.E_2(context);
        this.mediaSourceFactory = new k_2(dataSourceFactory);
        // Must be built on a thread with a Looper: both handlers bind to it, so the updaters run
        // on this thread.
        Looper myLooper = Looper.myLooper();
        h_2.b(myLooper);
        Handler handler = new Handler(myLooper);
        this.bufferUpdater = new ProgressUpdater(createdPlayer, handler, new SessionRef(this));
        Looper myLooper2 = Looper.myLooper();
        h_2.b(myLooper2);
        Handler handler2 = new Handler(myLooper2);
        this.positionUpdater = new ProgressUpdater(createdPlayer, handler2, new SessionRef(this), (byte) 0);
        ((s0_2) createdPlayer).O(new PlayerEventListener(this));
        // Polling starts at once, before any media is set, and continues once a second.
        handler2.post(this.positionUpdater);
        handler.post(this.bufferUpdater);
        this.sessionTracker = new t_2(new s_2());
    }

    public final void pause() {
        ((k0_2) this.player).v(false);
        this.playerView.findViewById(R.id.pauseIcon).setVisibility(0);
        VideoSessionListener videoSessionListener = this.listener;
        if (videoSessionListener != null) {
            videoSessionListener.onVideoPause();
        }
    }

    public final void play() {
        i0 basePlayer = (k0_2) this.player;
        // Nothing happens when the state is already 3 with j() true and I() 0, so repeated calls
        // then send no extra onVideoPlay; c0 may also send one.
        if (basePlayer.getPlaybackState() != 3 || !basePlayer.j() || basePlayer.I() != 0) {
            basePlayer.v(true);
            this.playerView.findViewById(R.id.pauseIcon).setVisibility(4);
            VideoSessionListener videoSessionListener = this.listener;
            if (videoSessionListener != null) {
                videoSessionListener.onVideoPlay();
            }
        }
    }

    public final void playMedia(String videoUrl, String audioUrl, float f2) {
        h_2.e(videoUrl, "videoUrl");
        h_2.e(audioUrl, "audioUrl");
        Log.d("ExoVideoSessionPlayer", "playMedia: v = " + videoUrl + ", a = " + audioUrl + ", startPosition = " + f2);
        // f2 is a fraction of the duration, applied once at the next ready state: 0.5 of 600000
        // seeks to 300000; 0 starts at the beginning.
        this.startPosition = Float.valueOf(f2);
        N_2 videoItem = N_2.b(videoUrl);
        a_2 videoSource = this.mediaSourceFactory.a(videoItem);
        h_2.d(videoSource, "createMediaSource(...)");
        a_2 audioSource = this.mediaSourceFactory.a(N_2.b(audioUrl));
        h_2.d(audioSource, "createMediaSource(...)");
        // Video and audio come from separate URLs and are merged into one source.
        I_2 mergedSource = new I_2(videoSource, audioSource);
        this.player.p(mergedSource);
        // Re-arms the one-time start handling in PlayerEventListener before prepare.
        this.prepared = true;
        this.player.prepare();
        E_2 playerView = this.playerView;
        playerView.g(playerView.f());
    }

    public final void seekTo(float f2) {
        Log.d("ExoVideoSessionPlayer", "seekPosition: " + f2);
        // Clearing startPosition keeps a pending start fraction from being applied; f2 is an
        // absolute position, truncated: 1500.9 gives 1500.
        this.startPosition = null;
        E_2 playerView = this.playerView;
        playerView.g(playerView.f());
        i0 basePlayer = (k0_2) this.player;
        basePlayer.h(basePlayer.t(), (long) f2);
    }
}
