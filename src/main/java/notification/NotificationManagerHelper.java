/*
 * Static pass-throughs to NotificationManager that return whether this app's notifications are
 * enabled and their importance level; a null manager throws NullPointerException.
 */
package notification;

import android.app.NotificationManager;

public abstract class NotificationManagerHelper {
    public static boolean isNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }

    public static int getImportance(NotificationManager notificationManager) {
        return notificationManager.getImportance();
    }
}
