package app.airplay.receiver;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.teltetix.mirrorbros.aircontrol.AirController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.control2.ControlUnit;
import app.support.DeviceUtils;
import registry.ServerRegistry;
import server.ServerState;

/**
 * Control of the Chromecast receiver engine (a native library behind e.e.e.e.e.i): start makes the receiver's
 * state the one the engine's callbacks reach and starts the engine, announced under the given name; stop stops
 * it; stopSession ends the receiver-app session started at the given timestamp (the engine's app id).
 */
public final class ChromecastServer {
    private static final String TAG = "ChromecastServer";

    private ChromecastServer() {
    }

    public static synchronized void start(Context context, ControlUnit controlUnit, AirController controller, String name) {
        ServerRegistry.instance = new ServerState(context, controlUnit, controller);
        List<String> addresses = DeviceUtils.INSTANCE.getLocalIpAddresses();
        String ip = addresses.isEmpty() ? "127.0.0.1" : addresses.get(0);
        String release = Build.VERSION.RELEASE.split("\\.")[0];
        int started = e.e.e.e.e.i.i(DeviceUtils.getDeviceId(context), ip, Build.VERSION.SDK_INT,
                release.matches("\\d+") ? Integer.parseInt(release) : 0);
        int announced = e.e.e.e.e.i.i(name.getBytes(StandardCharsets.UTF_8), ip);
        Log.d(TAG, "start " + name + " on " + ip + ": " + started + ", " + announced);
    }

    public static synchronized void stop() {
        int stopped = e.e.e.e.e.i.i();
        ServerRegistry.instance = null;
        Log.d(TAG, "stop: " + stopped);
    }

    public static void stopSession(long timestamp) {
        Log.d(TAG, "stopSession " + timestamp + ": " + e.e.e.e.e.i.i(timestamp));
    }
}
