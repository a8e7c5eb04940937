/*
 * Routes one incoming media payload from a stream client to the control unit's WifiDisplayPlayer,
 * choosing the path by frame size and stream format. A frame with a non-zero width or height is
 * video: formats 7 and 10 are split into H.264 NAL units and fed to the mirror decoder, and format
 * 1 hands raw bytes to the UI thread. A frame sized 0×0 is audio: formats 8 and 5 lazily create
 * the player's audio decoder and queue the bytes. State that outlives one frame (resolution, PTS
 * converter, packet counter, audio decoder) lives on the player, so tasks for one player must not
 * run concurrently.
 */
package app.remotecontrol2;

import app.airplay.AacEldAudioDecoder;
import app.control2.MirrorSession;
import app.measurement2.AudioSink;
import app.session.StreamClient;
import app.stats.AggregatedStats;
import app.support.CompanionHolder;
import kotlin.jvm.internal.Intrinsics;
import cast.web.DispatchTask;
import messaging.MessageTask;
import app.receiver.ReceiverContext;
import timing.FrameRateTimer;
import audio.AudioDecoder;
import packet.MediaPacket;
import packet.NalPacketWrapper;
import app.support.Logger;
import app.stats.FrameSink;
import app.stats.PlaybackMetrics;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.teltetix.airplay.airtunes.AacEldDecoder;
import java.util.HashMap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;

public final class FrameDispatchTask implements Runnable {
    public final StreamClient source;
    public final int streamFormat;
    public final ByteBuffer payload;
    public final int width, height;
    public final Long timestamp;

    public FrameDispatchTask(StreamClient source, int streamFormat, ByteBuffer payload,
                             int width, int height, Long timestamp) {
        this.source = source;
        this.streamFormat = streamFormat;
        this.payload = payload;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        ReceiverContext ctx = (ReceiverContext) source.extra;
        ctx.getClass();
        ByteBuffer payload = this.payload;
        Intrinsics.checkNotNullParameter(payload, "payload");

        ControlUnit unit = (ControlUnit) ctx.owner;
        WifiDisplayPlayer remoteSession = unit.videoPlayer;
        // With no player attached, the frame is discarded.
        if (remoteSession == null) return;

        int fmt = this.streamFormat;
        int w = this.width, h = this.height;
        // Audio frames must arrive with width and height both 0; any other size takes the video
        // path, where a non-video format simply returns.
        if (w != 0 || h != 0) {
            Handler handler = remoteSession.mainHandler;
            if (fmt == 7 || fmt == 10) {
                int currentW = remoteSession.videoWidth;
                MirrorSession decoder = remoteSession.videoDecoder;
                FrameSink config = remoteSession.config;

                // The stored size starts at 0×0, so the first sized frame always starts the
                // decoder, and any later change of either dimension restarts it.
                if (currentW != w || remoteSession.videoHeight != h) {
                    Log.d("WifiDisplay", "onH264Frame: initVideoPlayer, width: " + w + ", height: " + h);
                    decoder.startMirror("video/avc", w, h, config);
                    remoteSession.videoWidth = w;
                    remoteSession.videoHeight = h;
                }

                // One id per frame: every NAL unit split from this payload shares it and the same
                // pts.
                String packetId = String.valueOf(remoteSession.packetCounter++);
                PlaybackMetrics playbackMetrics = remoteSession.config.getStats();
                AggregatedStats stats = playbackMetrics.receivingFps;
                // The measured receive rate is used only when it is a positive Integer; otherwise
                // 24 fps is assumed.
                int fps = (stats != null && (stats.mean instanceof Integer) && (Integer) stats.mean > 0)
                        ? (Integer) stats.mean : 24;
                if (fps <= 0) {
                    Log.w("WifiDisplay", "Invalid FPS detected, using default 24fps");
                    fps = 24;
                }

                long pts;
                PtsConverter converter = remoteSession.ptsConverter;
                Long ts = this.timestamp;
                // The converter is built once per player, and its timer is chosen by whether the
                // first frame carried a timestamp; later frames reuse it whatever they carry.
                if (converter == null) {
                    if (ts == null) {
                        remoteSession.ptsConverter = new PtsConverter(new FrameRateTimer());
                    } else {
                        remoteSession.ptsConverter = new PtsConverter(new MessageTask(16));
                    }
                }
                if (ts != null) {
                    PtsConverter pc = remoteSession.ptsConverter;
                    long j1 = System.nanoTime();
                    // The timestamp is scaled by 1000 before conversion, so 5 is passed as 5000.
                    pts = pc.convert(j1, ts * 1000L, fps);
                } else {
                    PtsConverter pc = remoteSession.ptsConverter;
                    long j1 = System.nanoTime();
                    pts = pc.convert(j1, (Long) null, fps);
                }

                Intrinsics.checkNotNullParameter(packetId, "packetId");
                ArrayList<MediaPacket> mediaPackets = new ArrayList<>();
                // nextNALUnit advances the payload's position, so the loop ends when it returns
                // null; packets are gathered first and handed to the decoder only after the whole
                // frame is split.
                while (true) {
                    ByteBuffer nextNALUnit = H264Utils.nextNALUnit(payload);
                    if (nextNALUnit == null) {
                        // Timeout per packet from the frame rate: 24 fps gives 41 ms, 30 fps gives
                        // 33 ms, and above 1000 fps integer division gives 0.
                        int delayMs = 1000 / fps;
                        for (MediaPacket nalWrapper : mediaPackets) {
                            decoder.awaitTerminationTimeout(new NalPacketWrapper(nalWrapper), delayMs, TimeUnit.MILLISECONDS);
                        }
                        break;
                    }
                    ((Buffer) nextNALUnit).mark();
                    NALUnit nal = NALUnit.read(nextNALUnit);
                    ((Buffer) nextNALUnit).reset();
                    // The duplicate has its own position and limit, so the decoder's reads don't
                    // move the view used here.
                    ByteBuffer duplicate = nextNALUnit.duplicate();
                    Intrinsics.checkNotNullExpressionValue(duplicate, "duplicate(...)");
                    Intrinsics.checkNotNull(nal);
                    mediaPackets.add(new MediaPacket(packetId, duplicate, nal, pts));
                }

                // Posted to the main thread because Android views may only be touched there.
                if (remoteSession.imageView.getVisibility() == View.VISIBLE) {
                    handler.post(new ControlTask(remoteSession, 3));
                }
            } else if (fmt == 1) {
                // array() returns the whole backing array regardless of position and limit, and
                // requires an array-backed buffer.
                byte[] bytes = payload.array();
                if (remoteSession.imageView.getVisibility() != View.VISIBLE) {
                    handler.post(new ControlTask(remoteSession, 2));
                }
                handler.post(new DispatchTask(remoteSession, bytes, 4));
            }
            return;
        }

        if (fmt == 8 || fmt == 5) {
            // The audio decoder is created once, by the first audio frame; its kind then stays
            // fixed even if later frames use the other audio format.
            if (remoteSession.audioPlayer == null) {
                if (fmt == 5) {
                    Map txInfo = remoteSession.txInfo;
                    // Only when tx_info reports one of these four operating systems is 44100 used;
                    // a missing map, missing key or other value falls through to 48000.
                    if (txInfo != null && txInfo.containsKey("tx_info")) {
                        String os = (String) ((HashMap) remoteSession.txInfo.get("tx_info")).get("os");
                        if (os != null && (os.equals("android") || os.equals("ios") || os.equals("windows") || os.equals("mac"))) {
                            remoteSession.audioPlayer = new AudioDecoder(44100);
                            System.out.println("[Audio]create pcm mobile");
                        }
                    }
                    if (remoteSession.audioPlayer == null) {
                        remoteSession.audioPlayer = new AudioDecoder(48000);
                        System.out.println("[Audio]create pcm quattroTx");
                    }
                } else if (fmt == 8) {
                    AacEldAudioDecoder aacDecoder = new AacEldAudioDecoder(44100);
                    Logger companion = CompanionHolder.Companion;
                    companion.getClass();
                    // The native AAC-ELD decoder is initialised with 44100, 2 and 480 alongside
                    // the Java-side decoder.
                    AacEldDecoder.init(44100, 2, 480);
                    remoteSession.audioPlayer = aacDecoder;
                    System.out.println("[Audio]create pcm aac");
                }

                AudioDecoder audio = remoteSession.audioPlayer;
                // The current effective volume is applied once, at creation.
                float volume = remoteSession.timer.getEffectiveVolume();
                audio.sink.setVolume(volume);

                AudioSink audioHandler = remoteSession.audioPlayer.sink;
                if (audioHandler != null) {
                    audioHandler.active = true;
                }
            }

            AudioDecoder decoder = remoteSession.audioPlayer;
            byte[] bytes = payload.array();
            decoder.getClass();
            Intrinsics.checkNotNullParameter(bytes, "data");

            LinkedBlockingQueue queue = decoder.queue;
            queue.offer(bytes);

            // When a 26th buffer is queued, every queued buffer, the new one included, is drained
            // and discarded, so the queue restarts empty.
            if (queue.size() > 25) {
                ArrayList drained = new ArrayList();
                int count = queue.drainTo(drained);
                android.util.Log.w("AudioPlayer", "Audio queue is growing too large, draining " + count + " buffers");
            }

            decoder.inputStats.addSample(1);
            // Queue size is sampled after any drain, so it reads 0 right after one.
            decoder.queueStats.addSample(queue.size());
        } else {
            // Reached only for 0×0 frames whose format is neither 8 nor 5.
            android.util.Log.w("WifiDisplay", "WARNING!! unhandled PICO STREAM FORMAT");
            Log.w("WifiDisplay", "streamFormat: " + fmt + ", height: " + h + ", width: " + w);
        }
    }
}
