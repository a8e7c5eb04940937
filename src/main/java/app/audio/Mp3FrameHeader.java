/*
 * Parses one 32-bit MPEG audio frame header into version, layer info, sample rate, bitrate,
 * samples per frame, frame length in bytes and channel count. parseHeader makes all of its checks
 * before the first assignment, so a false result leaves every field unchanged, and a true result
 * sets all seven fields. Rates and bitrates come from MpegAudioTables, indexed by the header's bit
 * fields.
 */
package app.audio;

import java.io.Serializable;

public final class Mp3FrameHeader {
    public int channelCount;
    public int bitrate;
    public int samplesPerFrame;
    public Serializable layerInfo;
    public int version;
    public int frameLength;
    public int sampleRate;

    public Mp3FrameHeader() {
    }

    public boolean parseHeader(int header) {
        // The mask is 0xFFE00000, so the top 11 bits, the frame sync, must all be set.
        boolean unsignedHeader = (header & -2097152) == -2097152;
        if (!unsignedHeader) {
            return false;
        }
        // Version value 1 is rejected; 3, 2 and 0 pass, and the base sample rate is later halved
        // for 2 and quartered for 0.
        int ver = (header >>> 19) & 3;
        if (ver == 1) {
            return false;
        }
        int layer = (header >>> 17) & 3;
        if (layer == 0) {
            return false;
        }
        int bitrateIndex = (header >>> 12) & 0xF;
        if (bitrateIndex == 0 || bitrateIndex == 0xF) {
            return false;
        }
        int nf_sample_rate_idx = (header >>> 10) & 3;
        if (nf_sample_rate_idx == 3) {
            return false;
        }
        this.version = ver;
        // Layer field 3 maps to table index 0 and field 1 to index 2.
        this.layerInfo = MpegAudioTables.LAYER_INFO[3 - layer];
        this.sampleRate = MpegAudioTables.SAMPLE_RATES[nf_sample_rate_idx];
        if (ver == 2) {
            this.sampleRate /= 2;
        } else if (ver == 0) {
            this.sampleRate /= 4;
        }
        int padding = (header >>> 9) & 1;
        switch (layer) {
            case 1:
                // Layer field 3 gives 384 samples and 2 gives 1152; field 1 gives 1152 for version
                // 3, otherwise 576. The default case is unreachable because layer 0 was rejected
                // above.
                this.samplesPerFrame = ver == 3 ? 1152 : 576;
                break;
            case 2:
                this.samplesPerFrame = 1152;
                break;
            case 3:
                this.samplesPerFrame = 384;
                break;
            default:
                throw new IllegalArgumentException();
        }

        if (layer == 3) {
            if (ver == 3) {
                this.bitrate = MpegAudioTables.BITRATES_V1_L1[bitrateIndex - 1];
            } else {
                this.bitrate = MpegAudioTables.BITRATES_V2_L1[bitrateIndex - 1];
            }
            // These frames are counted in 4-byte slots, so padding adds four bytes, not one.
            this.frameLength = (this.bitrate * 12 / this.sampleRate + padding) * 4;
        } else {
            if (ver == 3) {
                if (layer == 2) {
                    this.bitrate = MpegAudioTables.BITRATES_V1_L2[bitrateIndex - 1];
                } else {
                    this.bitrate = MpegAudioTables.BITRATES_V1_L3[bitrateIndex - 1];
                }
                // E.g. a table bitrate of 128000 at 44100 Hz gives 128000 * 144 / 44100 = 417 with
                // integer division, or 418 when padded.
                this.frameLength = this.bitrate * 144 / this.sampleRate + padding;
            } else {
                this.bitrate = MpegAudioTables.BITRATES_V2[bitrateIndex - 1];
                this.frameLength = this.bitrate * (layer == 1 ? 72 : 144) / this.sampleRate + padding;
            }

        }

        // Channel mode 3 gives one channel; each other mode gives two.
        this.channelCount = ((header >> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
