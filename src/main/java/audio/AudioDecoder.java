package audio;

import android.util.Log;

import app.measurement2.AudioSink;
import app.stats.StatsAggregator;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the audio units of a stream on its own thread: each unit taken from queue goes through
 * decode (PCM passes unchanged; subclasses decode compressed units to PCM) into the sink.
 * inputStats counts units per second and queueStats averages the queue length.
 */
public class AudioDecoder {
    public final int sampleRate;
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public final AudioSink sink;
    public final StatsAggregator inputStats = new StatsAggregator(null);
    public final StatsAggregator queueStats = new StatsAggregator(1000, null);
    public final Thread playThread;
    public volatile boolean running = true;

    public AudioDecoder(int sampleRate) {
        this.sampleRate = sampleRate;
        this.sink = new AudioSink(sampleRate);
        this.playThread = new Thread(this::play, "AudioPlayer");
        this.playThread.start();
    }

    public byte[] decode(byte[] data) {
        return data;
    }

    private void play() {
        while (this.running) {
            try {
                byte[] unit = (byte[]) this.queue.poll(100L, TimeUnit.MILLISECONDS);
                if (unit != null) {
                    this.sink.write(decode(unit));
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Log.w("AudioPlayer", "audio unit dropped", e);
            }
        }
    }

    /**
     * Ends the play thread, then releases the track.
     */
    public void stop() {
        this.running = false;
        this.playThread.interrupt();
        try {
            this.playThread.join(1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.queue.clear();
        this.sink.release();
    }
}
