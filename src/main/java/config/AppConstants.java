package config;

import android.util.Log;

/**
 * Process-wide constants. logLevel is the level the app's and the device kit's log calls read
 * before they log (android.util.Log priorities).
 */
public final class AppConstants {
    public static int logLevel = Log.INFO;
    /** logLevel as the device kit's AirPlay sender reads it. */
    public static int CONSTANT_VALUE = logLevel;
}
