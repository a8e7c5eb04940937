package app.pairing;

import android.content.Context;

/**
 * The PIN a USB pairing must confirm, from the app's settings. Null when none is set; the pairing
 * then goes straight to the Wi-Fi credentials prompt.
 */
public final class PairingPin {
    public static final String PREFERENCES = "com.teltetix.mirrorbros.pairing";
    public static final String KEY_PIN = "pairing_pin";

    private PairingPin() {
    }

    public static String get(Context context) {
        String pin = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_PIN, null);
        return pin == null || pin.isEmpty() ? null : pin;
    }
}
