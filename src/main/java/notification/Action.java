/*
 * Notification action built from an icon, title, intent and extras, with fixed defaults for the
 * reply, semantic, contextual and authentication flags.
 */
package notification;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import app.icon.IconReader;

public final class Action {
    public final PendingIntent actionIntent;
    public final boolean allowGeneratedReplies;
    public final Bundle extras;
    public IconCompat icon;
    public boolean enabled;
    public final boolean isContextual;
    /**
     * Stays 0 unless the icon's type resolves to 2.
     */
    public int iconResource;
    public final CharSequence title;
    public final RemoteInput[] remoteInputs;
    public final int semanticAction;
    public final boolean isAuthenticationRequired;

    public Action(IconCompat iconCompat, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle, RemoteInput[] remoteInputs, RemoteInput[] otherRemoteInputs) {
        this.enabled = true;
        this.icon = iconCompat;
        if (iconCompat != null) {
            int type = iconCompat.a;
            // A type of -1 means the type has to be read from the wrapped icon.
            if ((type == -1 ? IconReader.getType2(iconCompat.b) : type) == 2) {
                // For type 2 the resource ID is taken from the icon's c(); other types leave it at
                // 0.
                this.iconResource = iconCompat.c();
            }
        }
        // Titles longer than 5120 characters are cut to the first 5120.
        this.title = NotificationBuilder.limitText(charSequence);
        this.actionIntent = pendingIntent;
        // A null bundle becomes a new empty one, so extras is never null.
        this.extras = bundle == null ? new Bundle() : bundle;
        this.remoteInputs = remoteInputs;
        this.allowGeneratedReplies = true;
        this.semanticAction = 0;
        this.enabled = true;
        this.isContextual = false;
        this.isAuthenticationRequired = false;
    }
}
