/*
 * Turns ExoPlayer callbacks into ExoVideoSession state and VideoSessionListener calls. It mirrors
 * isPlaying, and on the first ready state after playMedia it applies the pending start seek and
 * starts playback. It also toggles the overlay views held in the session's TrackBufferState. That
 * object's released flag is set when playback ends, so later stops leave the overlay alone. Every
 * listener call is skipped when the session has no listener.
 */
package app.video.session;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventListener implements Player.Listener {
    public final ExoVideoSession session;

    public PlayerEventListener(ExoVideoSession exoVideoSession) {
        this.session = exoVideoSession;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.e("ExoVideoSessionPlayer", "onPlayerError: " + error);
        VideoSessionListener videoSessionListener = this.session.listener;
        if (videoSessionListener != null) {
            videoSessionListener.onVideoError();
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        Log.d("ExoVideoSessionPlayer", "onIsPlayingChanged: " + playing);
        this.session.isPlaying = playing;
        // Starting playback clears released, so a later stop restores the overlay again, and hides
        // the decoderInput view.
        if (this.session.isPlaying) {
            TrackBufferState trackBufferState = this.session.controls;
            if (trackBufferState != null) {
                trackBufferState.released = false;
                ((View) trackBufferState.decoderInput).setVisibility(View.INVISIBLE);
            }
            VideoSessionListener videoSessionListener = this.session.listener;
            if (videoSessionListener != null) {
                videoSessionListener.onVideoPlay();
            }
        } else {
            // A stop that does not follow an end shows the controller, hides bufferPool and
            // sampleSource, and shows decoderInput; the Object fields are used as views here.
            TrackBufferState trackBufferState2 = this.session.controls;
            if (trackBufferState2 != null && !trackBufferState2.released) {
                StyledPlayerView playerView = (StyledPlayerView) trackBufferState2.trackOutput;
                playerView.showController();
                ((View) trackBufferState2.bufferPool).setVisibility(View.INVISIBLE);
                ((View) trackBufferState2.sampleSource).setVisibility(View.INVISIBLE);
                ((View) trackBufferState2.decoderInput).setVisibility(View.VISIBLE);
            }
            VideoSessionListener videoSessionListener2 = this.session.listener;
            if (videoSessionListener2 != null) {
                videoSessionListener2.onVideoPause();
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        Log.d("ExoVideoSessionPlayer", "onPlaybackStateChanged: " + state);
        if (state == 2) {
            VideoSessionListener videoSessionListener = this.session.listener;
            if (videoSessionListener != null) {
                videoSessionListener.onVideoLoading();
            }
        } else if (state == 3) {
            // prepared is set by the constructor and playMedia and cleared here, so the start seek
            // and setPlayWhenReady(true) run once per playMedia.
            if (this.session.prepared) {
                this.session.prepared = false;
                Log.d("ExoVideoSessionPlayer", "onVideoPrepared: startPosition = " + this.session.startPosition);
                ExoPlayer player = this.session.player;
                ExoVideoSession exoVideoSession = this.session;
                // Example: a duration of 120000 ms and a startPosition of 0.5 give a seek to 60000
                // ms; a start of 0 skips the seek.
                exoVideoSession.duration = player.getDuration();
                Number number = exoVideoSession.startPosition;
                if (number != null) {
                    float floatValue = number.floatValue();
                    if (floatValue != 0.0f) {
                        long position = (long) (((float) exoVideoSession.duration) * floatValue);
                        Log.d("ExoVideoSessionPlayer", "calculatedStartPosition: " + position);
                        Player basePlayer = (BasePlayer) player;
                        basePlayer.seekTo(basePlayer.getCurrentMediaItemIndex(), position);
                    }
                }
                ((BasePlayer) player).setPlayWhenReady(true);
            }
        } else if (state == 4) {
            TrackBufferState trackBufferState = this.session.controls;
            // Set so that later stops skip the overlay until the next start clears it.
            if (trackBufferState != null) {
                trackBufferState.released = true;
            }
            VideoSessionListener videoSessionListener2 = this.session.listener;
            if (videoSessionListener2 != null) {
                videoSessionListener2.onVideoEnd();
            }
        }
    }
}
