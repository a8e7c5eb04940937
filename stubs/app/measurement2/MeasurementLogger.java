/*
 * Stand-in for play-services-measurement's internal logger (zzfw; the library is not served): one
 * MessageLogger per level, writing to the Android log.
 */
package app.measurement2;

import android.util.Log;

import app.log.MessageLogger;

public final class MeasurementLogger {
    public final MessageLogger debug = new MessageLogger(Log.DEBUG);
    public final MessageLogger verbose = new MessageLogger(Log.VERBOSE);
    public final MessageLogger info = new MessageLogger(Log.INFO);
    public final MessageLogger warning = new MessageLogger(Log.WARN);
    public final MessageLogger serviceWarning = new MessageLogger(Log.WARN);
    public final MessageLogger internalWarning = new MessageLogger(Log.WARN);
    public final MessageLogger error = new MessageLogger(Log.ERROR);
    public final MessageLogger serviceError = new MessageLogger(Log.ERROR);
    public final MessageLogger internalError = new MessageLogger(Log.ERROR);

    /** Marks an app id for the log. */
    public static Object wrapAppId(String appId) {
        return appId == null ? null : "AppId{" + appId + "}";
    }
}
