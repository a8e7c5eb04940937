package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.control2.MainActivityTask;
import com.teltetix.mirrorbros.MainActivity;

/**
 * Receives android.net.wifi.WIFI_AP_STATE_CHANGED; for MainActivity (kind 4) the home page's
 * network status is refreshed, so it shows hotspot mode or the Wi-Fi name.
 */
public final class WifiApStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public WifiApStateReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WifiApStateReceiver", "onReceive: " + intent.getAction() + ", state = " + intent.getIntExtra("wifi_state", -1));
        if (this.owner instanceof MainActivity) {
            MainActivity activity = (MainActivity) this.owner;
            activity.runOnUiThread(new MainActivityTask(activity, 0));
        }
    }
}
