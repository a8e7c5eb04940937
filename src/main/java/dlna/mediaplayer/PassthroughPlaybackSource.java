/*
 * A media source whose mapPosition returns its first argument unchanged and ignores the second.
 */
package dlna.mediaplayer;

import android.content.Context;
import android.net.Uri;

import media.MediaSourceBase;

public final class PassthroughPlaybackSource extends MediaSourceBase {
    public PassthroughPlaybackSource(Context context, Uri sourceUri) {
        super(context, sourceUri);
    }

    @Override
    public long mapPosition(long toUnitA, long toUnitB) {
        return toUnitA;
    }
}
