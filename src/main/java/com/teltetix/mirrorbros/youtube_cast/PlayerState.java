/*
 * Playback states, each carrying the string code returned by getStringValue: "0" for stopped, "1"
 * for playing, "2" for paused and "3" for loading. getEntries returns a list of all the states,
 * built once when the enum loads.
 */
package com.teltetix.mirrorbros.youtube_cast;

import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PlayerState {
    STOPPED("0"),
    PLAYING("1"),
    PAUSED("2"),
    LOADING("3");

    private static final kotlin.enums.EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String stringValue;

    private PlayerState(String stringValue) {
        this.stringValue = stringValue;
    }

    @NotNull
    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    @NotNull
    public final String getStringValue() {
        return this.stringValue;
    }
}
