/*
 * Holds one setting, whether playback throttling is enabled, and turns it into JSON with a shared
 * Gson instance. Equality, hashing and text form depend only on that flag.
 */
package com.teltetix.mirrorbros.aircontrol;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public final class Settings {
    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private static final Gson gson = new Gson();
    private boolean playbackThrottleEnabled;

    public Settings(boolean playbackThrottleEnabled) {
        this.playbackThrottleEnabled = playbackThrottleEnabled;
    }

    public static final Gson getGson() {
        return gson;
    }

    public final boolean getPlaybackThrottleEnabled() {
        return playbackThrottleEnabled;
    }
    public final String toJson() {
        // Gson writes the private field under its own name, so new Settings(true) becomes
        // {"playbackThrottleEnabled":true}.
        return gson.toJson(this).toString();
    }

    // --- Standard Java Boilerplate (equals, hashCode, toString) ---

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Settings)) return false;
        Settings that = (Settings) obj;
        return this.playbackThrottleEnabled == that.playbackThrottleEnabled;
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal flags give equal hashes.
        return Boolean.hashCode(playbackThrottleEnabled);
    }

    @Override
    public final String toString() {
        return "Settings(playbackThrottleEnabled=" + playbackThrottleEnabled + ")";
    }

    public static final class Companion {
    }
}
