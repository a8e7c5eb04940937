package app.control;

import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.lifecycle.LifecycleOwnerKt;
import app.pairing.PairingAnimationKt;
import app.pairing.PairingStateTask;
import app.pairing.UsbPairingController;
import app.session.SessionTable;
import connection.PairingConstants;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One USB pairing run of DevicePairingActivity. sessionTable holds the run's settings (the pairing
 * info type, the USB transport). sendPairingInfo writes the device id and the Wi-Fi credentials to
 * the device as a JSON-RPC request (the device's reply is read by ControlCallback); as the
 * ControlHost of the device's listener, the flow then plays the success animation, or shows the
 * wrong-code message and ends the activity.
 */
public final class PairingFlow implements ControlHost {
    /** The JSON-RPC method that carries the pairing info to the device. */
    public static final String METHOD_SET_PAIRING_INFO = "common.set_pairing_info";
    private static final int WRITE_TIMEOUT_MS = 5000;

    public final Object activity;
    public final Object sessionTable;

    public PairingFlow(DevicePairingActivity activity) {
        this.activity = activity;
        SessionTable table = new SessionTable(0, false);
        table.pairingInfoType = PairingConstants.usbProtocol;
        this.sessionTable = table;
    }

    /**
     * Writes the pairing info to the device through the controller opened by UsbPairingTask. The
     * request is kept in the controller's pendingRequests until the device answers. A failed write
     * is reported to the controller's listener; a written one moves the screen to "pairing".
     */
    public static void sendPairingInfo(DevicePairingActivity activity, UsbPairingController controller, String type, String deviceId, String ssid, String psk) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("type", type);
        info.put("device_id", deviceId);
        info.put("ssid", ssid);
        info.put("psk", psk);
        long id;
        synchronized (controller.pendingRequests) {
            id = controller.pendingRequests.size() + 1L;
            while (controller.pendingRequests.containsKey(id)) {
                id++;
            }
            controller.pendingRequests.put(id, info);
        }
        byte[] data = new JSONRPC2Request(METHOD_SET_PAIRING_INFO, info, id).toString().getBytes(StandardCharsets.UTF_8);
        UsbDeviceConnection connection = controller.connection;
        int written = connection == null ? -1 : connection.bulkTransfer(controller.outEndpoint, data, data.length, WRITE_TIMEOUT_MS);
        if (written != data.length) {
            Log.e("DevicePairingActivity", "USB PAIRING DEBUG: Failed to write pairing info (" + written + " of " + data.length + " bytes)");
            synchronized (controller.pendingRequests) {
                controller.pendingRequests.remove(id);
            }
            controller.listener.onPairingCancelled();
            return;
        }
        Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Pairing info written, waiting for the device");
        activity.runOnUiThread(new PairingStateTask(activity, 0));
    }

    @Override
    public void onPairingWritten(Map result) {
        DevicePairingActivity pairingActivity = (DevicePairingActivity) this.activity;
        Function2<Object, Object, Object> animation = (scope, continuation) -> PairingAnimationKt.playPairingAnimation(pairingActivity, (Continuation) continuation);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(pairingActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) animation);
    }

    @Override
    public void onPairingFailed() {
        DevicePairingActivity pairingActivity = (DevicePairingActivity) this.activity;
        pairingActivity.runOnUiThread(new PairingStateTask(pairingActivity, 1));
    }

    /** A pairing run drives no audio output. */
    @Override
    public Controller getController() {
        return null;
    }
}
