package app.support;

import android.content.Context;
import android.net.Uri;

/**
 * Where the app reaches its remote services. With the setting unset a URL goes where the code names it; with it
 * set (for example to "http://127.0.0.1:8080" for runs and tests on one machine), the URL's path and query go to
 * that server instead.
 */
public final class ServerSetting {
    public static final String KEY = "com.teltetix.mirrorbros.util.KeyServer";

    private ServerSetting() {
    }

    public static String url(Context context, String url) {
        String server = context.getSharedPreferences(KEY, 0).getString(KEY, null);
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return server + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
