package app.crypto;

import hash.HashUtil;

/**
 * Request signatures for the vendor API: the lower-case hex MD5 of the UTF-8 text (the same scheme
 * DeviceUtils.requestAuthorization uses).
 */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    public static String sign(String text) {
        return HashUtil.md5(text);
    }
}
