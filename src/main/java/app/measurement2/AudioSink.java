/*
 * Plays decoded PCM through a streaming AudioTrack that starts playing as soon as it is built.
 * write passes data to the track only while active is set, setVolume scales the track's output,
 * and release stops and frees it.
 */
package app.measurement2;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import media.VolumeController;

/**
 * The AudioTrack output of an AudioDecoder: 16-bit stereo PCM at the decoder's rate. PCM written
 * while active is false is dropped.
 */
public final class AudioSink implements VolumeController {
    public final AudioTrack audioTrack;
    public volatile boolean active;

    public AudioSink(int sampleRate) {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                .setBufferSizeInBytes(Math.max(minBufferSize, 0) * 2)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        this.audioTrack.play();
    }

    @Override
    public void setVolume(float scalar) {
        this.audioTrack.setVolume(scalar);
    }

    public final void write(byte[] pcm) {
        if (this.active) {
            // In stream mode this call blocks until the whole array is queued to the track.
            this.audioTrack.write(pcm, 0, pcm.length);
        }
    }

    public final void release() {
        this.active = false;
        this.audioTrack.stop();
        this.audioTrack.release();
    }
}
