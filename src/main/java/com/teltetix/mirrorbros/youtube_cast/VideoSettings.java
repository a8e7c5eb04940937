/*
 * Mutable holder of three video parameters: an int named max, a codec string and a frame rate,
 * each read and replaced through its getter and setter. The codec is annotated not null in the
 * constructor, the getter and the setter.
 */
package com.teltetix.mirrorbros.youtube_cast;

import org.jetbrains.annotations.NotNull;

public final class VideoSettings {
    public static final int $stable = 8;
    private int fps;
    private int max;
    @NotNull
    private String vCodec;

    public VideoSettings(int max, @NotNull String vCodec, int fps) {
        this.max = max;
        this.vCodec = vCodec;
        this.fps = fps;
    }

    public final int getFps() {
        return this.fps;
    }

    public final int getMax() {
        return this.max;
    }

    @NotNull
    public final String getVCodec() {
        return this.vCodec;
    }

    public final void setFps(int fps) {
        this.fps = fps;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    public final void setVCodec(@NotNull String vCodec) {
        this.vCodec = vCodec;
    }
}
