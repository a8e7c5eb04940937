/*
 * Drives one ExoPlayer, shown in a StyledPlayerView, for a video stream paired with a separate
 * audio stream. playMedia merges both URLs into one source, prepares it and stores the start point
 * as a fraction of the duration. PlayerEventListener applies that seek and starts playback once
 * the player first becomes ready. Two ProgressUpdater tasks poll the player every second on the
 * constructing thread's looper and write the buffered percent into counter and the position into
 * currentPosition. play and pause change playWhenReady, the pause icon and the listener together.
 */
package app.video.session;

import android.view.View;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import com.google.android.exoplayer2.BasePlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import com.teltetix.mirrorbros.R;
import okhttp3.OkHttpClient;

import kotlin.jvm.internal.Intrinsics;

public final class ExoVideoSession implements VideoPlayer {
    /**
     * Buffered share of the media as a whole percent from 0 to 100, written by the buffer-polling
     * ProgressUpdater.
     */
    public int counter;
    /**
     * Start point as a fraction of the duration, used at the first ready state after playMedia;
     * null after seekTo.
     */
    public Float startPosition;
    public final StyledPlayerView playerView;
    public final ExoPlayer player;
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final ProgressUpdater bufferUpdater;
    public final ProgressUpdater positionUpdater;
    public final OkHttpClient sessionTracker;
    public TrackBufferState controls;
    public VideoSessionListener listener;
    public long duration;
    public long currentPosition;
    public boolean isPlaying;
    /**
     * True until the listener handles the next ready state; playMedia sets it again so each new
     * media gets its start seek.
     */
    public boolean prepared;

    /**
     * Must run on a thread with a Looper, because both handlers are built on Looper.myLooper() and
     * checkNotNull throws otherwise; polling starts here, before any media is set, and re-posts
     * every second.
     */
    public ExoVideoSession(Context context, VideoSessionListener videoSessionListener, PlayerFactory playerFactory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerFactory, "factory");
        this.listener = videoSessionListener;
        this.prepared = true;
        // The same unset marker ProgressUpdater checks for; it is replaced by the real duration at
        // the first ready state.
        this.duration = -9223372036854775807L;
        this.playerView = new StyledPlayerView(context);
        ExoPlayer createdPlayer = playerFactory.createPlayer(context);
        this.player = createdPlayer;
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
        this.mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        Looper myLooper = Looper.myLooper();
        Intrinsics.checkNotNull(myLooper);
        Handler handler = new Handler(myLooper);
        this.bufferUpdater = new ProgressUpdater(createdPlayer, handler, new SessionRef(this));
        Looper myLooper2 = Looper.myLooper();
        Intrinsics.checkNotNull(myLooper2);
        Handler handler2 = new Handler(myLooper2);
        this.positionUpdater = new ProgressUpdater(createdPlayer, handler2, new SessionRef(this), (byte) 0);
        createdPlayer.addListener(new PlayerEventListener(this));
        handler2.post(this.positionUpdater);
        handler.post(this.bufferUpdater);
        this.sessionTracker = new OkHttpClient(new OkHttpClient.Builder());
    }

    /**
     * Unlike play, this always notifies the listener, even if playback was already paused.
     */
    public final void pause() {
        ((BasePlayer) this.player).setPlayWhenReady(false);
        this.playerView.findViewById(R.id.pauseIcon).setVisibility(View.VISIBLE);
        VideoSessionListener videoSessionListener = this.listener;
        if (videoSessionListener != null) {
            videoSessionListener.onVideoPause();
        }
    }

    public final void play() {
        Player basePlayer = (BasePlayer) this.player;
        // Nothing happens when the state is already 3 with getPlayWhenReady() true and suppression 0, so repeated calls
        // then send no extra onVideoPlay; onIsPlayingChanged may also send one.
        if (basePlayer.getPlaybackState() != 3 || !basePlayer.getPlayWhenReady() || basePlayer.getPlaybackSuppressionReason() != 0) {
            basePlayer.setPlayWhenReady(true);
            this.playerView.findViewById(R.id.pauseIcon).setVisibility(View.INVISIBLE);
            VideoSessionListener videoSessionListener = this.listener;
            if (videoSessionListener != null) {
                videoSessionListener.onVideoPlay();
            }
        }
    }

    /**
     * f2 is a fraction, not a time: with a 200000 ms duration, 0.25 makes PlayerEventListener seek
     * to 50000 ms once ready, and 0 starts from the beginning.
     */
    public final void playMedia(String videoUrl, String audioUrl, float f2) {
        Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        Intrinsics.checkNotNullParameter(audioUrl, "audioUrl");
        Log.d("ExoVideoSessionPlayer", "playMedia: v = " + videoUrl + ", a = " + audioUrl + ", startPosition = " + f2);
        this.startPosition = Float.valueOf(f2);
        MediaItem videoItem = MediaItem.fromUri(videoUrl);
        MediaSource videoSource = this.mediaSourceFactory.createMediaSource(videoItem);
        Intrinsics.checkNotNullExpressionValue(videoSource, "createMediaSource(...)");
        MediaSource audioSource = this.mediaSourceFactory.createMediaSource(MediaItem.fromUri(audioUrl));
        Intrinsics.checkNotNullExpressionValue(audioSource, "createMediaSource(...)");
        // Plays the two sources in parallel as one item rather than one after the other.
        MergingMediaSource mergedSource = new MergingMediaSource(videoSource, audioSource);
        this.player.setMediaSource(mergedSource);
        this.prepared = true;
        this.player.prepare();
        StyledPlayerView playerView = this.playerView;
        playerView.showController();
    }

    /**
     * Here the value is milliseconds and the cast truncates it, so 1500.7 seeks to 1500 ms;
     * clearing startPosition stops a pending fractional start seek from overriding it.
     */
    public final void seekTo(float f2) {
        Log.d("ExoVideoSessionPlayer", "seekPosition: " + f2);
        this.startPosition = null;
        StyledPlayerView playerView = this.playerView;
        playerView.showController();
        Player basePlayer = (BasePlayer) this.player;
        basePlayer.seekTo(basePlayer.getCurrentMediaItemIndex(), (long) f2);
    }
}
