package util;

import config.AppConstants;

/**
 * The log level the device kit's AirPlay sender reads (the app's, config.AppConstants.logLevel).
 */
public final class LogConfig {
    public static int level = AppConstants.logLevel;
}
