package app.command;

import android.util.Log;

import e.e.e.e.e.e_2;

/**
 * Player-state commands back to an AirPlay sender (loading, playing, paused, stopped, error), which
 * the AirPlay receiver engine delivers: it is handed to the engine through the bridge's native
 * e(long, int, boolean). Codes: 0 playing, 1 paused, 2 loading, 3 stopped.
 */
public final class AirPlayConfig {
    private AirPlayConfig() {
    }

    /** Sends player-state code for session sessionId; flag marks a normal (true) or failed (false) state. */
    public static void sendCommand(long sessionId, int code, boolean flag) {
        Log.d("AirPlayConfig", "sendCommand session=" + sessionId + " code=" + code + " flag=" + flag);
        e_2.e(sessionId, code, flag);
    }
}
