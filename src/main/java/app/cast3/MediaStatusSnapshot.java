/*
 * Mutable snapshot of a media status compared by value: session id, content id, player state, idle
 * reason, settings, current and loading item ids, queue items and playback rate. equals and
 * hashCode cover the same nine fields, so two equal snapshots hash alike.
 */
package app.cast3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import util.ObjectUtils;

public final class MediaStatusSnapshot {
    public String contentId;
    public int currentItemId;
    public String idleReason;
    public int loadingItemId;
    public int playerState;
    public double playbackRate;
    public ArrayList queueItems;
    public MediaSettings settings;
    public String sessionId;

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaStatusSnapshot)) {
            return false;
        }
        final MediaStatusSnapshot mediaStatusSnapshot = (MediaStatusSnapshot)o;
        // String fields use TextUtils.equals, which treats two nulls as equal and a null and a
        // non-null as different; settings and queue items use ObjectUtils.equal, and ints and the
        // rate use ==.
        return TextUtils.equals((CharSequence)this.sessionId, (CharSequence)mediaStatusSnapshot.sessionId) 
                && TextUtils.equals((CharSequence)this.contentId, (CharSequence)mediaStatusSnapshot.contentId) 
                && this.playerState == mediaStatusSnapshot.playerState 
                && TextUtils.equals((CharSequence)this.idleReason, (CharSequence)mediaStatusSnapshot.idleReason) 
                && ObjectUtils.equal(this.settings, mediaStatusSnapshot.settings) 
                && this.currentItemId == mediaStatusSnapshot.currentItemId 
                && ObjectUtils.equal(this.queueItems, mediaStatusSnapshot.queueItems) 
                && this.loadingItemId == mediaStatusSnapshot.loadingItemId 
                && this.playbackRate == mediaStatusSnapshot.playbackRate;
    }

    @Override
    public final int hashCode() {
        // Primitive fields are boxed into the array; the fields match those that equals compares.
        return Arrays.hashCode(new Object[] {this.sessionId, this.contentId, this.playerState, this.idleReason, this.settings, this.currentItemId, this.queueItems, this.loadingItemId, this.playbackRate});
    }
}
