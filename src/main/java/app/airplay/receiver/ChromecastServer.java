package app.airplay.receiver;

import android.util.Log;

/**
 * Control of the Chromecast receiver engine: stopSession ends the receiver-app session started at
 * the given timestamp. The engine is native (a JNI library that is not part of this build), so the
 * request is logged here and goes no further.
 */
public final class ChromecastServer {
    private ChromecastServer() {
    }

    public static void stopSession(long timestamp) {
        Log.d("ChromecastServer", "stopSession " + timestamp);
    }
}
