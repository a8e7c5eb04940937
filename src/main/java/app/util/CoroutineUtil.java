package app.util;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.support.DeviceUtils;
import kotlin.Pair;

/**
 * What the QR pairing shows: the Wi-Fi the receiver pairs over, the pairing URL and payload
 * (device name, id and address; with Wi-Fi credentials for hotspot pairing), the QR content and the
 * short-link data.
 */
public final class CoroutineUtil {
    private CoroutineUtil() {
    }

    /** The SSID of the current Wi-Fi without quotes, or null when there is none. */
    public static String getPairingSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.isEmpty() || ssid.equals("<unknown ssid>") ? null : ssid;
    }

    /**
     * (address, ssid): the receiver's IPv4 address on that Wi-Fi (null when it has none) and the
     * SSID.
     */
    public static Pair<String, String> getPairingInfo(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        String address = ip == 0 ? null : String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
        return new Pair<>(address, ssid);
    }

    /** The pairing URL for a receiver on the current network (device name, id, address and Wi-Fi name). */
    public static String buildPairingUrl(Context context) {
        String ssid = getPairingSsid(context);
        Uri.Builder builder = Uri.parse("https://mirrorhub.example/pair").buildUpon()
                .appendQueryParameter("name", DeviceUtils.getDeviceName(context))
                .appendQueryParameter("id", DeviceUtils.getDeviceId(context));
        String address = getPairingInfo(context, ssid).getFirst();
        if (address != null) {
            builder.appendQueryParameter("ip", address);
        }
        if (ssid != null) {
            builder.appendQueryParameter("ssid", ssid);
        }
        return builder.build().toString();
    }

    /** The hotspot pairing payload: the network to join, its password and the receiver's id. */
    public static String buildPairingPayload(Context context, String ssid, String password) {
        return "WIFI:S:" + escape(ssid) + ";T:WPA;P:" + escape(password == null ? "" : password)
                + ";;ID:" + escape(DeviceUtils.getDeviceId(context)) + ";";
    }

    /** The QR content for a payload: the pairing URL carrying it, with the QR size in pixels. */
    public static String buildQrContent(int size, Context context, String payload) {
        return Uri.parse(buildPairingUrl(context)).buildUpon()
                .appendQueryParameter("size", String.valueOf(size))
                .appendQueryParameter("wifi", payload)
                .build().toString();
    }

    /** URL-safe base64 of the text, for the short-link request's data parameter. */
    public static String encodeUrlData(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String escape(String value) {
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
