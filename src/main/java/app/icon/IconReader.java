/*
 * Reads the resource id, resource package, type and URI from an Icon passed as Object. A non-Icon
 * argument throws ClassCastException, and the platform rejects reading fields that do not match
 * the icon's type.
 */
package app.icon;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconReader {
    public static int getResId2(Object o) {
        return ((Icon) o).getResId();
    }

    public static String getResPackage2(Object o) {
        return ((Icon) o).getResPackage();
    }

    public static int getType2(Object o) {
        return ((Icon) o).getType();
    }

    public static Uri getUri2(Object o) {
        return ((Icon) o).getUri();
    }
}
