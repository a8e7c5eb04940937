/*
 * Static shortcuts to the platform adaptive-icon APIs: a drawable built from a background (first
 * argument) and a foreground (second), and an Icon from an adaptive bitmap.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

public abstract class AdaptiveIcons {
    public static Drawable createAdaptiveDrawable(Drawable drawable, Drawable result) {
        return new AdaptiveIconDrawable(drawable, result);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
