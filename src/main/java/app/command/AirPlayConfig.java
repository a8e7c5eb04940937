package app.command;

import android.util.Log;

/**
 * Player-state commands back to an AirPlay sender (loading, playing, paused, stopped, error), which
 * the AirPlay receiver engine delivers. That engine is native (a JNI library that is not part of this
 * build), so a command is logged here and goes no further.
 */
public final class AirPlayConfig {
    private AirPlayConfig() {
    }

    /** Sends player-state code for session sessionId; flag marks a normal (true) or failed (false) state. */
    public static void sendCommand(long sessionId, int code, boolean flag) {
        Log.d("AirPlayConfig", "sendCommand session=" + sessionId + " code=" + code + " flag=" + flag);
    }
}
