package media;

import android.content.Context;
import android.net.Uri;

/**
 * A media source handed to a device's player: the URI the device fetches, and how a position on the
 * device maps to one in the source. stop() ends the source when its playback ends.
 */
public abstract class MediaSourceBase {
    public final Context context;
    public final Uri uri;
    public volatile boolean stopped;

    public MediaSourceBase(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public abstract long mapPosition(long toUnitA, long toUnitB);

    public void stop() {
        stopped = true;
    }
}
