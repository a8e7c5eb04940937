/*
 * Adapts MirrorSession to the callbacks of its players and helpers, with kind giving the role
 * MirrorSession assigned: 0 volume control, 1 sync stats, 2 renderer pipeline, 3 video decoder, 4
 * audio renderer. Decoder callbacks come back here to pace frames against the session's active
 * PlaybackThrottle, forward format changes and report codec errors. onValue and setVolume behave
 * the same for every kind.
 */
package app.control2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tinder.StateMachine;

import java.util.Objects;

import media.AudioRenderer;
import media.AvcPacketDropper;
import media.FramePackets;
import media.PacketDecoder;
import media.PlaybackThrottle;
import media.RenderInstruction;
import media.VolumeController;
import pipeline.RefreshEvent;
import render.Renderer;
import app.stats.AggregatedStats;
import app.stats.StatsListener;
import app.support.TextureCropMonitor;

public final class PlayerCallback implements VolumeController, StatsListener {
    public final int kind;
    public final MirrorSession session;

    public PlayerCallback(MirrorSession mirrorSession, int kind) {
        this.kind = kind;
        this.session = mirrorSession;
    }

    /**
     * Any codec error ends the session through notifyDisconnect, whatever the kind.
     */
    public void onCodecError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        switch (this.kind) {
            case 3:
                this.session.notifyDisconnect();
                return;
            default:
                this.session.notifyDisconnect();
                return;
        }
    }

    public RenderInstruction checkReady(PacketDecoder packetDecoder, FramePackets framePackets) {
        boolean throttle;
        switch (this.kind) {
            case 3:
                MirrorSession mirrorSession = this.session;
                // Every frame first adds an audio-minus-video sample, so syncController keeps
                // getting data while paused or before go.
                MirrorSession.syncClocks(mirrorSession);
                // Video that has not started returns RenderInstruction(true) without touching the
                // clock; the audio branch below returns false in the same case.
                if (!mirrorSession.started) {
                    return new RenderInstruction(true);
                }
                if (!mirrorSession.playing) {
                    return new RenderInstruction(true);
                }
                // The first paced video frame with no clock yet makes the video decoder the clock
                // source.
                if (mirrorSession.activeClock == null) {
                    mirrorSession.useVideoClock();
                }
                // equals tells throttle whether this stream owns the clock. Video is checked
                // against the throttle's own toleranceNanos with a 10 ms second bound.
                boolean equals = Objects.equals(mirrorSession.activeClock, mirrorSession.videoClock);
                PlaybackThrottle playbackThrottle = mirrorSession.activeClock;
                if (playbackThrottle != null) {
                    Object properties = PlaybackThrottle.PROPERTIES;
                    throttle = playbackThrottle.throttle(framePackets.presentationTimeNano, equals, "video", playbackThrottle.toleranceNanos, 10000000L);
                } else {
                    // With no throttle, which happens when useVideoClock found no decoder, the
                    // answer is true.
                    throttle = true;
                }
                return new RenderInstruction(throttle);
            default:
                MirrorSession mirrorSession2 = this.session;
                MirrorSession.syncClocks(mirrorSession2);
                if (!mirrorSession2.started) {
                    return new RenderInstruction(false);
                }
                if (!mirrorSession2.playing) {
                    return new RenderInstruction(true);
                }
                if (mirrorSession2.activeClock == null) {
                    mirrorSession2.useAudioClock();
                }
                boolean equals2 = Objects.equals(mirrorSession2.activeClock, mirrorSession2.audioClock);
                // Audio gets a 350 ms lead: with the 100 ms drop threshold the first bound is 450
                // ms and the second is 360 ms, compared with the tolerance and 10 ms used for
                // video.
                long lead = 350000000;
                long threshold = lead + mirrorSession2.dropThreshold;
                PlaybackThrottle playbackThrottle2 = mirrorSession2.activeClock;
                return new RenderInstruction(playbackThrottle2 == null ? true : playbackThrottle2.throttle(framePackets.presentationTimeNano, equals2, "audio", threshold, lead + 10000000L));
        }
    }

    public void onFormatChanged(PacketDecoder packetDecoder, MediaFormat mediaFormat) {
        switch (this.kind) {
            case 3:
                MirrorSession mirrorSession = this.session;
                mirrorSession.listener.onFormat(mediaFormat);
                mirrorSession.frameRenderer.updateTransform(mediaFormat);
                // The decoder's output size replaces the size passed to startMirror, both on the
                // session and on any crop monitor.
                int width = mediaFormat.getInteger("width");
                mirrorSession.videoWidth = width;
                Renderer renderer = mirrorSession.renderer;
                if (renderer != null) {
                    ((TextureCropMonitor) renderer.monitor).width = width;
                }
                int height = mediaFormat.getInteger("height");
                mirrorSession.videoHeight = height;
                Renderer renderer2 = mirrorSession.renderer;
                if (renderer2 != null) {
                    ((TextureCropMonitor) renderer2.monitor).height = height;
                }
                AvcPacketDropper avcPacketDropper = mirrorSession.pipeline;
                if (avcPacketDropper != null) {
                    // A refresh event lets the renderer state machine pick up the new size;
                    // without a pipeline, as in landscape, only the transform is updated.
                    RefreshEvent refreshEvent = RefreshEvent.INSTANCE;
                    ((StateMachine) avcPacketDropper.apiClient).transition(refreshEvent);
                }
                return;
            default:
                this.session.listener.onFormat(mediaFormat);
                return;
        }
    }

    @Override
    public void onValue(int value) {
        // Ignores value and reads the mean of syncController's last stats, positive when audio is
        // ahead. Below -50 ms the audio clock takes over and above 50 ms the video clock does;
        // between -50 and 50 the current source stays. For example, a mean of 80 switches to video
        // unless video already leads.
        MirrorSession mirrorSession = this.session;
        AggregatedStats lastStats = mirrorSession.syncController.lastStats;
        Integer num = lastStats == null ? null : lastStats.mean;
        int audioAhead = num != null ? num.intValue() : 0;
        if (audioAhead < -50) {
            PlaybackThrottle playbackThrottle = mirrorSession.activeClock;
            if (playbackThrottle == null || !Objects.equals(playbackThrottle, mirrorSession.audioClock)) {
                mirrorSession.useAudioClock();
            }
        } else if (audioAhead > 50) {
            PlaybackThrottle playbackThrottle2 = mirrorSession.activeClock;
            if (playbackThrottle2 == null || !Objects.equals(playbackThrottle2, mirrorSession.videoClock)) {
                mirrorSession.useVideoClock();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        // Applies only to the current audio renderer; startAudio copies the effective volume again
        // when a renderer is created later.
        AudioRenderer audioRenderer = this.session.audioPlayer;
        if (audioRenderer == null) {
            return;
        }
        audioRenderer.volumeManager.setVolume(volume);
    }
}
