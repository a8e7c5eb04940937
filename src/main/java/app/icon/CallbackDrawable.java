/*
 * Abstract drawable that also acts as a drawable callback and DrawableHost, and adds a
 * foreground-change hook.
 */
package app.icon;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableHost {
    public abstract void onForegroundChanged(Drawable drawable);
}
