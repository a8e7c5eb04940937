package version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package info ("" when it cannot be read).
 */
public final class AppVersion {
    private AppVersion() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String of(Context context) {
        return getVersionName(context);
    }
}
