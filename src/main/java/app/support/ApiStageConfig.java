/*
 * Maps the API stage stored in private SharedPreferences to a host prefix. "alpha" gives "alpha-",
 * "dev" gives "dev-", and "production" or any other value gives an empty prefix.
 * getShortLinkApiUrl puts that prefix in front of the API host, and STAGES lists the three
 * recognised names.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import config.AppConstants;
import kotlin.collections.ArraysKt;

public abstract class ApiStageConfig {

    public static final List STAGES = ArraysKt.toList(
            new String[]{"production", "dev", "alpha"});

    public static String getApiStagePrefix(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.teltetix.mirrorbros.util.KeyApiSiteStage", 0);

        // A missing key reads as "production", and the null check below is a second fallback to
        // it.
        Object obj = prefs.getString("com.teltetix.mirrorbros.util.KeyApiSiteStage", "production");
        if (obj == null) {
            obj = "production";
        }
        String str = (String) obj;

        int logLevel = AppConstants.logLevel;

        String prefix;
        // The switch compares hash codes first and then equals, so a string that shares a hash but
        // does not match still gets "". For example, "dev" hashes to 99349, matches, and yields
        // "dev-", so the short-link host starts with dev-.
        switch (str.hashCode()) {
            case 92909918:
                if (str.equals("alpha")) {
                    prefix = "alpha-";
                } else {
                    prefix = "";
                }
                break;
            case 99349:
                if (str.equals("dev")) {
                    prefix = "dev-";
                } else {
                    prefix = "";
                }
                break;
            case 1753018553:
                if (str.equals("production")) {
                    prefix = "";
                } else {
                    prefix = "";
                }
                break;
            default:
                prefix = "";
                break;
        }

        return prefix;
    }

    /** The short-link API of the QR pairing, on the current stage's host. */
    public static String getShortLinkApiUrl(Context context) {
        return "https://" + getApiStagePrefix(context) + "api.mirrorhub.example/shortlink";
    }
}
