package mediaserver;

import android.content.Context;
import android.net.Uri;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Serves a local media file (a content or file Uri) over HTTP on this device, so that a receiver can fetch it.
 */
public class MediaSourceBase extends NanoHTTPD {
    public final Context context;
    public final Uri uri;

    public MediaSourceBase(Context context, Uri uri) {
        super(0);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return newChunkedResponse(Response.Status.OK, context.getContentResolver().getType(uri), in);
        } catch (FileNotFoundException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", e.getMessage());
        }
    }
}
