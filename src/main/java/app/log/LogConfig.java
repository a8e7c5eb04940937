package app.log;

import android.util.Log;

/** The level of the sender kit's discovery log lines. */
public final class LogConfig {
    public static int level = Log.INFO;
}
