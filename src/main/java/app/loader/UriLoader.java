package app.loader;

import android.net.Uri;

/**
 * Loads from a Uri; released is cleared when a load starts (TaskDispatcher opcode 11, a
 * library-shaped branch whose library is not identified).
 */
public abstract class UriLoader {
    public boolean released;

    public abstract void start(Uri uri);
}
