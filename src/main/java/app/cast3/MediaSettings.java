/*
 * Mutable settings value compared by type, name, track id list, track list and volume, with
 * hashCode built from the same five fields.
 */
package app.cast3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import util.ObjectUtils;

public final class MediaSettings {
    public String name;
    public ArrayList trackIds;
    public ArrayList tracks;
    public int type;
    public double volume;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaSettings)) {
            return false;
        }
        final MediaSettings mediaSettings = (MediaSettings)other;
        // Names use TextUtils.equals, so two null names match; volume uses ==, so a NaN volume
        // never matches, even another NaN.
        return this.type == mediaSettings.type && TextUtils.equals(this.name, mediaSettings.name) && ObjectUtils.equal(this.trackIds, mediaSettings.trackIds) && ObjectUtils.equal(this.tracks, mediaSettings.tracks) && this.volume == mediaSettings.volume;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.type, this.name, this.trackIds, this.tracks, this.volume });
    }
}
