package config;

import android.util.Log;

/**
 * Process-wide constants. logLevel is the level the app's and the device kit's log calls read
 * before they log (android.util.Log priorities).
 */
public final class AppConstants {
    public static int logLevel = Log.INFO;
}
