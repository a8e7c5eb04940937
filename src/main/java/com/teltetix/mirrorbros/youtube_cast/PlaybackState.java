package com.teltetix.mirrorbros.youtube_cast;

import d7.a_2;

import org.jetbrains.annotations.NotNull;

/**
 * Each state carries a fixed digit string that does not come from its ordinal. Reordering the
 * constants does not change what is sent.
 */
public enum PlaybackState {
    STOPPED("0"),
    PLAYING("1"),
    PAUSED("2"),
    LOADING("3");

    private static final U6.a_2 ENTRIES = a_2.j(values());
    @NotNull
    private final String stringValue;

    private PlaybackState(String stringValue) {
        this.stringValue = stringValue;
    }

    @NotNull
    public static U6.a_2 getEntries() {
        return ENTRIES;
    }

    @NotNull
    public final String getStringValue() {
        return this.stringValue;
    }
}
