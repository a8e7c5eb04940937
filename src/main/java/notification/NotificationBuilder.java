/*
 * Collects notification fields before a notification is built. The constructor prepares a
 * Notification stamped with the current time and default priority. limitText caps text lengths,
 * and setStyle links a style to this builder.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

public final class NotificationBuilder {
    public PendingIntent contentIntent;
    public CharSequence contentText;
    public CharSequence contentTitle;
    public final Notification notification;
    public final Context context;
    public String channelId;
    public int priority;
    public C1_2 style;
    public boolean localOnly;
    public final boolean showWhen;
    public final int color;
    public Bundle extras;
    public final ArrayList actions = new ArrayList();
    public final ArrayList wearableActions = new ArrayList();
    public final ArrayList people;
    public final boolean showTimestamp;
    public final ArrayList publicActions = new ArrayList();

    public NotificationBuilder(Context context) {
        this.showWhen = true;
        this.localOnly = false;
        this.color = 0;
        this.showTimestamp = true;
        this.people = new ArrayList();
        Notification notification = new Notification();
        this.notification = notification;
        this.context = context;
        this.channelId = null;
        // when is set once, at construction, in milliseconds since the epoch; -1 is the platform's
        // default-stream value.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        this.priority = 0;
    }

    public static CharSequence limitText(CharSequence charSequence) {
        // Null and texts of up to 5120 characters come back unchanged; a 6000-character text
        // returns its first 5120.
        return (charSequence == null || charSequence.length() <= 5120) ? charSequence : charSequence.subSequence(0, 5120);
    }

    public final void setStyle(C1_2 newStyle) {
        // Setting the same style again does nothing, and null clears the style.
        if (this.style != newStyle) {
            this.style = newStyle;
            // When the style's b field holds another builder, it is pointed at this one and
            // setStyle runs again. That call returns at once because style already equals
            // newStyle.
            if (newStyle != null && ((NotificationBuilder) newStyle.b) != this) {
                newStyle.b = this;
                setStyle(newStyle);
            }
        }
    }
}
