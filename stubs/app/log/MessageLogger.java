/*
 * Stand-in for play-services-measurement's internal log-level writer (zzfy; the library is not served):
 * each call writes one line to the Android log at this writer's priority.
 */
package app.log;

import android.util.Log;

public final class MessageLogger {
    private final int priority;

    public MessageLogger(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(this.priority, "FA", message);
    }

    public void log(String message, Object arg, Throwable error) {
        Log.println(this.priority, "FA", message + ": " + arg + ", " + error);
    }

    public void logArg(Object arg, String message) {
        Log.println(this.priority, "FA", message + ": " + arg);
    }

    public void logArgs(String message, Object arg1, Object arg2) {
        Log.println(this.priority, "FA", message + ": " + arg1 + ", " + arg2);
    }

    public void logThreeArgs(Object arg1, Object arg2, Object arg3, String message) {
        Log.println(this.priority, "FA", message + ": " + arg1 + ", " + arg2 + ", " + arg3);
    }

    public void logValue(long value, String message) {
        Log.println(this.priority, "FA", message + ": " + value);
    }

    public void logValues(Object arg1, Object arg2, Object arg3, String message) {
        logThreeArgs(arg1, arg2, arg3, message);
    }

    public void logException(Throwable error, String message) {
        Log.println(this.priority, "FA", message + ": " + error);
    }
}
