/*
 * Runs one screen-mirroring session: it owns a TextureView for display, a video decoder and an
 * audio renderer, and passes packets to them through awaitTerminationTimeout (video) and
 * awaitTermination (audio). Playback is paced by one PlaybackThrottle held in activeClock, built
 * from the position of either player. PlayerCallback instances created here switch that throttle
 * between audioClock and videoClock, based on the audio-minus-video samples that syncClocks feeds
 * into syncController. startMirror and startAudio create the players, and until go sets started,
 * video frames are not paced against the clock. A Renderer pipeline exists only in portrait, is
 * built or torn down on orientation changes, and release stops everything.
 */
package app.control2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import audio.AudioBuffers;
import com.tinder.StateMachine;
import com.tinder.StateMachine.Graph;
import com.tinder.StateMachine.GraphBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import config.MirrorConfig;
import app.debug.ServiceDebugInfo;
import app.stats.FrameSink;
import kotlin.jvm.internal.Reflection;
import media.AdtsHeaderWriter;
import media.AudioRenderer;
import media.AvcPacketDropper;
import media.PacketData;
import media.PacketDecoder;
import media.OpusConfigurator;
import media.PacketPolicy;
import media.PacketQueuePolicy;
import media.PlaybackThrottle;
import media.SimplePacketDecoder;
import media.VolumeManager;
import pipeline.PipelineConfigurator;
import app.remotecontrol2.TextureViewControl;
import render.Renderer;
import app.stats.AggregatedStats;
import app.stats.StatsAggregator;
import media.extractor.StreamDataSource;
import app.support.CompanionHolder;
import app.support.TextureCropMonitor;
import app.audio.PlaybackClock;
import kotlin.math.MathKt;
import timing.MediaClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MirrorSession extends CompanionHolder implements MirrorSessionControl {
    public ServiceDebugInfo ticker;
    public int videoWidth;
    public int videoHeight;
    /**
     * 100 ms in nanoseconds. It is the threshold of every PlaybackThrottle built here and the AVC
     * dropper's minimum delay, and checkReady adds it to the audio lead.
     */
    public final long dropThreshold;
    /**
     * Handed back to the listener by notifyDisconnect.
     */
    public final long timestamp;
    public final SessionListener listener;
    /**
     * Copy of the last configuration seen; onConfigurationChanged diffs against it to detect
     * orientation changes.
     */
    public Configuration config;
    /**
     * Collects audio-minus-video millisecond samples from syncClocks. Its listener is
     * PlayerCallback kind 1, whose onValue picks the clock source.
     */
    public final StatsAggregator syncController;
    /**
     * Fixed at 0.5; awaitTerminationTimeout uses it as the trim factor for the video queue.
     */
    public final float lowVolume;
    /**
     * Starts at 0.5 and feeds the audio trim factor in awaitTermination. setVolume goes to
     * volumeControl and leaves this field unchanged.
     */
    public float volume;
    /**
     * Cleared by setEnabled(false); checkReady then returns early without pacing.
     */
    public boolean playing;
    public final TextureView textureView;
    public final TextureViewControl frameRenderer;
    public Renderer renderer;
    public final String address;
    public final String tag;
    public SimplePacketDecoder videoPlayer;
    public AudioRenderer audioPlayer;
    /**
     * activeClock is the throttle pacing playback now. audioClock and videoClock record which
     * throttle was built from which player, so comparing activeClock with them tells which source
     * is in charge.
     */
    public PlaybackThrottle audioClock;
    public PlaybackThrottle videoClock;
    public PlaybackThrottle activeClock;
    /**
     * Set by go; until then checkReady skips pacing.
     */
    public boolean started;
    public final VolumeManager volumeControl;
    /**
     * Non-null only while the portrait Renderer pipeline exists; initRenderer uses it as its
     * already-built guard.
     */
    public AvcPacketDropper pipeline;
    public final String sessionId;
    /**
     * When non-null, createPacketDropper returns the pass-through policy.
     */
    public MirrorConfig clockHolder;

    public MirrorSession(Context context, String sessionId, long timestamp, String address, SessionListener sessionListener) {
        super();
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.address = address;
        this.listener = sessionListener;
        this.dropThreshold = 100000000L;
        this.config = new Configuration(context.getResources().getConfiguration());
        this.syncController = new StatsAggregator(3000, 0, null);
        this.lowVolume = 0.5f;
        this.volume = 0.5f;
        this.playing = true;
        TextureView textureView = new TextureView(context);
        this.textureView = textureView;
        this.frameRenderer = new TextureViewControl(textureView);
        this.volumeControl = new VolumeManager();
        // Simple class name, used as the log tag and as the prefix of the clock tags (tag-a,
        // tag-v).
        this.tag = String.valueOf(Reflection.getOrCreateKotlinClass(getClass()).getSimpleName());
        // Kind 0 forwards volume changes to the current audio renderer; kind 1 reacts to sync
        // stats.
        this.volumeControl.volumeController = new PlayerCallback(this, 0);
        this.syncController.listener = new PlayerCallback(this, 1);
    }

    public static final void syncClocks(MirrorSession mirrorSession) {
        PacketDecoder packetDecoder = mirrorSession.videoPlayer;
        long nanosPerMilli = 1000000;
        // Positions are converted from nanoseconds to milliseconds. For example, audio at
        // 1,250,000,000 ns and video at 1,200,000,000 ns give a sample of 50, meaning audio is
        // ahead by 50 ms; a negative sample means video is ahead.
        long videoMillis = (packetDecoder == null ? 0L : packetDecoder.getPlaybackPositionNanos()) / nanosPerMilli;
        AudioRenderer audioRenderer = mirrorSession.audioPlayer;
        long audioMillis = (audioRenderer == null ? 0L : audioRenderer.getPlaybackPositionNanos()) / nanosPerMilli;
        // A sample is only taken once both players report a position.
        if (videoMillis != 0L && audioMillis != 0L) {
            mirrorSession.syncController.addSample((int) (audioMillis - videoMillis));
        }
    }

    @Override
    public final void awaitTermination(PacketData packetData, TimeUnit timeUnit) {
        PacketDecoder packetDecoder = this.audioPlayer;
        if (packetDecoder == null) {
            return;
        }
        // Queues an audio packet with a wait of 20 units, or drops it if there is no audio player,
        // then trims the queue using a size scaled from audio latency. With the default delay of
        // 47 and volume 0.5, the factor is max(0.15, 0.1) = 0.15, so round(7.05) = 7 is passed to
        // trimPacketQueue. A latency mean of exactly 0 skips the trim.
        packetDecoder.queuePacket(packetData, 20L, timeUnit);
        if (getAudioDelay() != 0) {
            float factor = Math.max(this.volume - 0.35f, 0.1f);
            packetDecoder.trimPacketQueue(MathKt.roundToInt(getAudioDelay() * factor));
        }
    }

    @Override
    public final void awaitTerminationTimeout(PacketData packetData, long timeout, TimeUnit timeUnit) {
        PacketDecoder packetDecoder = this.videoPlayer;
        if (packetDecoder == null) {
            return;
        }
        // Video counterpart with a caller-supplied timeout. The factor is fixed at max(0.5, 0.1) =
        // 0.5, so the default delay of 30 passes 15 to trimPacketQueue.
        packetDecoder.queuePacket(packetData, timeout, timeUnit);
        if (getVideoDelay() != 0) {
            float factor = Math.max(this.lowVolume, 0.1f);
            packetDecoder.trimPacketQueue(MathKt.roundToInt(getVideoDelay() * factor));
        }
    }

    @Override
    public void flush() {
        // Hands pacing to the video clock first, so video keeps a clock once audio goes away. If
        // there is no video player, useVideoClock returns early and activeClock keeps its previous
        // value.
        PlaybackThrottle playbackThrottle = this.activeClock;
        if (playbackThrottle == null || !java.util.Objects.equals(playbackThrottle, this.videoClock)) {
            useVideoClock();
        }
        AudioRenderer audioRenderer = this.audioPlayer;
        if (audioRenderer != null) {
            audioRenderer.stop();
        }
        this.audioPlayer = null;
        this.audioClock = null;
    }

    @Override
    public final void pause() {
        // Mirror of flush: pacing moves to the audio clock before the video decoder is stopped and
        // forgotten.
        PlaybackThrottle playbackThrottle = this.activeClock;
        if (playbackThrottle == null || !java.util.Objects.equals(playbackThrottle, this.audioClock)) {
            useAudioClock();
        }
        PacketDecoder packetDecoder = this.videoPlayer;
        if (packetDecoder != null) {
            packetDecoder.stop();
        }
        this.videoPlayer = null;
        this.videoClock = null;
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public View getDisplayView() {
        return this.textureView;
    }

    @Override
    public final MediaSize getMediaSize() {
        return new MediaSize(this.videoWidth, this.videoHeight);
    }

    @Override
    public final Protocol getProtocol() {
        return Protocol.Unknown;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final void notifyDisconnect() {
        // Reports this session and its creation timestamp through onClockSync. The back key and
        // codec errors both end up here.
        this.listener.onClockSync(this.timestamp, this);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Acts only when the orientation bit (CONFIG_ORIENTATION, 128) differs from the stored
        // configuration. Landscape (2) stops the crop monitor callbacks and the renderer thread,
        // drops the pipeline and reapplies the last media format to the TextureView transform.
        // Portrait (1) builds the renderer for the current video size.
        if ((configuration.diff(this.config) & 128) != 0) {
            if (configuration.orientation == 2) {
                Renderer renderer = this.renderer;
                if (renderer != null) {
                    TextureCropMonitor monitor = (TextureCropMonitor) renderer.monitor;
                    monitor.handler.removeCallbacks(monitor);
                    ((HandlerThread) renderer.thread).quit();
                }
                this.renderer = null;
                this.pipeline = null;
                TextureViewControl textureViewControl = this.frameRenderer;
                textureViewControl.transform = null;
                MediaFormat mediaFormat = textureViewControl.mediaFormat;
                if (mediaFormat != null) {
                    textureViewControl.updateTransform(mediaFormat);
                }
            } else if (configuration.orientation == 1) {
                initRenderer(this.videoWidth, this.videoHeight);
            }
        }
        // Stored after handling, so the next change is diffed against this one.
        this.config = new Configuration(configuration);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // Only a BACK key press (ACTION_DOWN, KEYCODE_BACK) is consumed; key-up events and other
        // keys return false so the host handles them.
        if (keyEvent.getAction() != 0 || keyEvent.getKeyCode() != 4) {
            return false;
        }
        notifyDisconnect();
        return true;
    }

    @Override
    public final void go() {
        this.started = true;
    }

    @Override
    public final void release() {
        // Teardown order: renderer and pipeline first, then flush stops audio after moving to the
        // video clock, then pause stops video. By then audioPlayer is null, so pause's
        // useAudioClock returns early and activeClock stays on the throttle that flush built.
        Renderer renderer = this.renderer;
        if (renderer != null) {
            TextureCropMonitor monitor = (TextureCropMonitor) renderer.monitor;
            monitor.handler.removeCallbacks(monitor);
            ((HandlerThread) renderer.thread).quit();
        }
        this.renderer = null;
        this.pipeline = null;
        flush();
        pause();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.playing = enabled;
    }

    @Override
    public final void setMute(boolean muted) {
        this.volumeControl.setMuted(muted);
    }

    @Override
    public final void setVolume(float volume) {
        this.volumeControl.setVolume(volume);
    }

    @Override
    public void startAudio(String mimeType, int channelCount, int sampleRate, FrameSink frameSink) {
        // One audio player per session; later calls are ignored until flush clears it.
        if (this.audioPlayer != null) {
            return;
        }
        // Without a debug ticker, AAC goes to the plain renderer. With one, AAC LATM goes through
        // AdtsHeaderWriter, built from the sample rate and channel count.
        if (this.ticker == null) {
            this.audioPlayer = createAudioRenderer(mimeType);
        } else {
            this.audioPlayer = mimeType.equals("audio/mp4a-latm") ? new AdtsHeaderWriter(sampleRate, channelCount) : createAudioRenderer(mimeType);
        }
        AudioRenderer audioRenderer = this.audioPlayer;
        if (audioRenderer != null) {
            audioRenderer.packetFilter = PacketQueuePolicy.clearWhenFull;
        }
        if (audioRenderer != null) {
            audioRenderer.stats = frameSink;
        }
        if (audioRenderer != null) {
            // The codec is configured from a format built out of the stream parameters before the
            // output AudioTrack exists.
            MediaFormat createAudioFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
            audioRenderer.configureFormat(channelCount, sampleRate, createAudioFormat);
            audioRenderer.configure(mimeType, createAudioFormat, null, Boolean.TRUE);
            boolean mono = channelCount == 1;
            // Channel mask 4 is CHANNEL_OUT_MONO, 12 is CHANNEL_OUT_STEREO, and encoding 2 is
            // 16-bit PCM. The platform minimum buffer size is then resized by
            // AudioBuffers.bufferSize for the channel count.
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, mono ? 4 : 12, 2);
            int bufferSize = AudioBuffers.bufferSize(minBufferSize, channelCount);
            // Usage 1 is media playback and content type 0 is unknown; the track gets the
            // renderer's effective volume right away.
            AudioTrack build = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(0).build()).setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(sampleRate).setChannelMask(mono ? 4 : 12).build()).setBufferSizeInBytes(bufferSize).build();
            audioRenderer.audioTrack = build;
            build.setVolume(audioRenderer.volumeManager.getEffectiveVolume());
            String rendererTag = audioRenderer.getLogTag();
            AudioTrack audioTrack = audioRenderer.audioTrack;
            StringBuilder sb = new StringBuilder();
            sb.append("configure: bufferSizeInFrames: ");
            sb.append(audioTrack.getBufferSizeInFrames());
            Log.d(rendererTag, sb.toString());
            AudioTrack audioTrack2 = audioRenderer.audioTrack;
            // MediaClock reads the playback position from this track. bytesPerFrame matches 16-bit
            // PCM, so stereo gives 2 × 2 = 4 bytes per frame.
            audioRenderer.clock = new MediaClock(audioTrack2);
            audioRenderer.bytesPerFrame = channelCount * 2;
        }
        AudioRenderer audioRenderer2 = this.audioPlayer;
        if (audioRenderer2 != null) {
            // Kind 4 paces audio through the audio branch of checkReady and forwards format
            // changes.
            audioRenderer2.listener = new PlayerCallback(this, 4);
        }
        if (audioRenderer2 != null) {
            // Copies the session's current effective volume, so a mute or volume change made
            // before audio started still applies.
            audioRenderer2.volumeManager.setVolume(this.volumeControl.getEffectiveVolume());
        }
        AudioRenderer audioRenderer3 = this.audioPlayer;
        if (audioRenderer3 != null) {
            audioRenderer3.start();
        }
    }

    @Override
    public void startMirror(String mimeType, int width, int height, FrameSink frameSink) {
        SessionListener sessionListener = this.listener;
        // The listener receives onStart on every call, including when an existing decoder is only
        // reconfigured.
        sessionListener.onStart();
        PacketDecoder packetDecoder = this.videoPlayer;
        TextureView textureView = this.textureView;
        // An existing decoder is reconfigured for the new size on the TextureView's current
        // surface texture. Its packet consumer stops, the codec is reconfigured and restarted, and
        // onSessionReady is not called again.
        if (packetDecoder != null) {
            MediaFormat createVideoFormat = MediaFormat.createVideoFormat(packetDecoder.getMimeType(), width, height);
            Surface surface = new Surface(textureView.getSurfaceTexture());
            Boolean reconfigure = Boolean.TRUE;
            packetDecoder.stopPacketConsumer();
            packetDecoder.configureCodec(createVideoFormat, surface, reconfigure);
            packetDecoder.start();
            return;
        }
        // Built before videoPlayer is assigned; with no active clock yet this is the pass-through
        // policy, which useVideoClock or useAudioClock later replace.
        PacketPolicy packetFilter = createPacketDropper(mimeType);
        Companion.getClass();
        Log.d(this.tag, "initVideoPlayer");
        // The size is stored on the session and, if a renderer already exists, on its crop
        // monitor.
        this.videoWidth = width;
        Renderer renderer = this.renderer;
        if (renderer != null) {
            ((TextureCropMonitor) renderer.monitor).width = width;
        }
        this.videoHeight = height;
        if (renderer != null) {
            ((TextureCropMonitor) renderer.monitor).height = height;
        }
        SimplePacketDecoder simplePacketDecoder = new SimplePacketDecoder(20);
        this.videoPlayer = simplePacketDecoder;
        simplePacketDecoder.packetFilter = packetFilter;
        simplePacketDecoder.stats = frameSink;
        simplePacketDecoder.listener = new PlayerCallback(this, 3);
        // The texture is detached from its GL context before it is handed to the TextureView, and
        // the decoder draws into a Surface over it.
        SurfaceTexture surfaceTexture = new SurfaceTexture(100);
        surfaceTexture.detachFromGLContext();
        Surface surface2 = new Surface(surfaceTexture);
        textureView.setSurfaceTexture(surfaceTexture);
        // The renderer pipeline is built only in portrait (orientation 1); in landscape it waits
        // for onConfigurationChanged.
        if (this.config.orientation == 1) {
            initRenderer(width, height);
        }
        PacketDecoder packetDecoder2 = this.videoPlayer;
        if (packetDecoder2 != null) {
            MediaFormat createVideoFormat2 = MediaFormat.createVideoFormat(mimeType, width, height);
            packetDecoder2.configure(mimeType, createVideoFormat2, surface2, Boolean.TRUE);
        }
        PacketDecoder packetDecoder3 = this.videoPlayer;
        if (packetDecoder3 != null) {
            packetDecoder3.start();
        }
        // Announced only after a newly created decoder has started.
        sessionListener.onSessionReady(this);
    }

    @Override
    public final void stop() {
        AudioTrack audioTrack;
        // Only discards audio frames queued in the AudioTrack; players and clocks stay in place.
        AudioRenderer audioRenderer = this.audioPlayer;
        if (audioRenderer != null && (audioTrack = audioRenderer.audioTrack) != null) {
            audioTrack.flush();
        }
    }

    // The audio renderer for a stream type: Opus needs its codec headers; others decode as is.
    private static AudioRenderer createAudioRenderer(String mimeType) {
        return mimeType.equals("audio/opus") ? new OpusConfigurator() : new AudioRenderer();
    }

    public final PacketPolicy createPacketDropper(String mimeType) {
        MirrorConfig mirrorConfig = this.clockHolder;
        PacketPolicy packetFilter = PacketQueuePolicy.passThrough;
        if (mirrorConfig != null) {
            return packetFilter;
        }
        if (this.activeClock == null) {
            return packetFilter;
        }
        // For AVC, the dropper is tied to the active throttle's PlaybackClock with the 100 ms
        // threshold, and every other MIME type passes through. For example, after useVideoClock
        // runs on a video/avc stream, the decoder's filter becomes a fresh dropper reading the
        // video clock.
        if (mimeType.equals("video/avc")) {
            PlaybackThrottle playbackThrottle = this.activeClock;
            PlaybackClock playerClock = (PlaybackClock) playbackThrottle.clock;
            long threshold = this.dropThreshold;
            AvcPacketDropper avcPacketDropper = new AvcPacketDropper();
            packetFilter = avcPacketDropper;
            avcPacketDropper.minDelayNs = threshold;
            avcPacketDropper.apiClient = playerClock;
            avcPacketDropper.logTag = "AVCPacketDropper(" + packetFilter.hashCode() + ")";
        }
        return packetFilter;
    }

    /**
     * Mean of the audio sink's latency stats, or 47 when there is no player, sink or stats.
     * getVideoDelay falls back to 30 in the same way.
     */
    public final int getAudioDelay() {
        Integer num;
        PacketDecoder packetDecoder = this.audioPlayer;
        FrameSink frameSink = packetDecoder == null ? null : packetDecoder.stats;
        AggregatedStats stats = frameSink == null ? null : frameSink.getStats().latency;
        if (stats != null) {
            num = stats.mean;
        } else {
            num = null;
        }
        return num != null ? num.intValue() : 47;
    }

    public final int getVideoDelay() {
        Integer num;
        PacketDecoder packetDecoder = this.videoPlayer;
        FrameSink frameSink = packetDecoder == null ? null : packetDecoder.stats;
        AggregatedStats stats = frameSink == null ? null : frameSink.getStats().latency;
        if (stats != null) {
            num = stats.mean;
        } else {
            num = null;
        }
        return num != null ? num.intValue() : 30;
    }

    public final void initRenderer(int width, int height) {
        // If the pipeline is already built, a second call (such as portrait again, or startMirror
        // after a rotation) keeps the existing renderer.
        if (this.pipeline != null) {
            return;
        }
        PlayerCallback playerCallback = new PlayerCallback(this, 2);
        AvcPacketDropper avcPacketDropper = new AvcPacketDropper();
        // 10000 ns minimum delay for this pipeline's dropper, far below the 100 ms playback
        // threshold.
        avcPacketDropper.minDelayNs = 10000L;
        // PlayerCallback kind 2 goes to the configurator, which fills in the state machine graph.
        PipelineConfigurator configurator = new PipelineConfigurator(avcPacketDropper, playerCallback, 1);
        GraphBuilder builder = new GraphBuilder();
        configurator.invoke(builder);
        Object root = builder.build().getInitialState();
        // Fails fast when the configured graph declares no initial state.
        if (root == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        Map map = MapsKt.toMap(builder.build().getStateDefinitions());
        List list = CollectionsKt.toList(builder.build().getOnTransitionListeners());
        Graph spec = new Graph(root, map, list);
        // StateMachine's constructor from a graph is private; create builds the same graph.
        avcPacketDropper.apiClient = StateMachine.Companion.create(configurator);
        TextureView textureView = this.textureView;
        StreamDataSource streamDataSource = new StreamDataSource(avcPacketDropper);
        Renderer renderer = new Renderer(width, height, textureView, streamDataSource);
        TextureCropMonitor monitor = (TextureCropMonitor) renderer.monitor;
        // The crop monitor starts running on its handler; onConfigurationChanged and release
        // remove it again.
        monitor.handler.post(monitor);
        this.renderer = renderer;
        // pipeline is set last, so the guard above only trips once the renderer is fully built.
        this.pipeline = avcPacketDropper;
    }

    public final void useAudioClock() {
        PacketDecoder packetDecoder = this.audioPlayer;
        if (packetDecoder == null) {
            return;
        }
        AggregatedStats lastStats = this.syncController.lastStats;
        Integer num = lastStats == null ? null : lastStats.mean;
        String message = "useAudioClock: audio ahead = " + (num == null ? 0 : num.intValue()) + "ms";
        String tag = this.tag;
        Log.d(tag, message);
        // A new throttle starts from the audio player's current position with the 100 ms
        // threshold; the -a suffix marks it in logs.
        PlaybackClock playerClock = new PlaybackClock(packetDecoder);
        Object properties = PlaybackThrottle.PROPERTIES;
        long position = packetDecoder.getPlaybackPositionNanos();
        String clockTag = tag + "-a";
        // activeClock is set before createPacketDropper runs, so the video decoder's new AVC
        // dropper reads this audio-based clock.
        this.activeClock = new PlaybackThrottle(position, this.dropThreshold, playerClock, clockTag);
        PacketDecoder videoDecoder = this.videoPlayer;
        if (videoDecoder != null) {
            videoDecoder.packetFilter = createPacketDropper(videoDecoder.getMimeType());
        }
        // Recorded as audioClock, so later equality checks see audio in charge.
        this.audioClock = this.activeClock;
    }

    public final void useVideoClock() {
        PacketDecoder packetDecoder = this.videoPlayer;
        if (packetDecoder == null) {
            return;
        }
        AggregatedStats lastStats = this.syncController.lastStats;
        Integer num = lastStats == null ? null : lastStats.mean;
        String message = "useVideoClock: audio ahead = " + (num == null ? 0 : num.intValue()) + "ms";
        String tag = this.tag;
        Log.d(tag, message);
        // Same steps as useAudioClock, but seeded from the video decoder's position and recorded
        // as videoClock.
        PlaybackClock playerClock = new PlaybackClock(packetDecoder);
        Object properties = PlaybackThrottle.PROPERTIES;
        long position = packetDecoder.getPlaybackPositionNanos();
        String clockTag = tag + "-v";
        this.activeClock = new PlaybackThrottle(position, this.dropThreshold, playerClock, clockTag);
        PacketDecoder videoDecoder = this.videoPlayer;
        if (videoDecoder != null) {
            videoDecoder.packetFilter = createPacketDropper(videoDecoder.getMimeType());
        }
        this.videoClock = this.activeClock;
    }
}
