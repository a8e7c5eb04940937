package crypto;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identity helpers for signed requests.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "02:00:00:00:00:00" (what
     * Android reports to apps) when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // fall through to the placeholder address
        }
        return "02:00:00:00:00:00";
    }

    /** AES/CBC/PKCS5Padding encryption of data with key and iv (the AndroidRx session greeting). */
    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
