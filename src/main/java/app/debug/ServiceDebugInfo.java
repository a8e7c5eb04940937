package app.debug;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the analytics instance that MainActivity sets up at start (RXService keeps a static
 * reference of this type as analyticsInitializer).
 */
public final class ServiceDebugInfo {
    public static FirebaseAnalytics analytics;

    private ServiceDebugInfo() {
    }

    public static void initAnalytics(Context context, FirebaseAnalytics instance) {
        analytics = instance;
        Log.d("ServiceDebugInfo", "analytics ready for " + context.getPackageName());
    }
}
