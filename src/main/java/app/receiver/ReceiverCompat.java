/*
 * Helpers for registering a broadcast receiver and starting a foreground service through a
 * Context. registerReceiverCompat picks one of two registerReceiver overloads from the flags and
 * permission it is given. startForegroundServiceCompat simply delegates.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import permission.PermissionCompat;

public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        // Without an explicit permission, a not-exported receiver is guarded by the app's own dynamic permission.
        if ((flags & 4) != 0 && permission == null) {
            // The name is the package name plus a fixed suffix, and the app must already hold it;
            // any check result other than 0 ends registration with a RuntimeException naming the
            // permission.
            String ownPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (PermissionCompat.checkSelfPermission(context, ownPermission) != 0) {
                throw new RuntimeException(android.support.v4.media.a_2.m("Permission ", ownPermission,
                        " is required by your application to receive broadcasts, please add it to your manifest"));
            }

            // This overload takes no flags, so every flag bit is dropped on this path.
            return context.registerReceiver(receiver, filter, ownPermission, scheduler);
        }

        // Only bit 1 of flags survives the mask; the Intent returned is whatever the Context
        // registration returns.
        return context.registerReceiver(receiver, filter, permission, scheduler, flags & 1);
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
