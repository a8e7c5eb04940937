/*
 * Holds the system NotificationManager, looked up from the given context at construction.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationManagerWrapper {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationManagerWrapper(Context context) {
        // "notification" is the platform's service name for NotificationManager.
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }
}
