package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import startup.AppInitializer;

/**
 * Hands out the app's analytics instance; AppInitializer.initialize must have run first.
 */
public final class AnalyticsProvider {
    private AnalyticsProvider() {
    }

    public static FirebaseAnalytics get() {
        if (AppInitializer.appContext == null) {
            throw new IllegalStateException("AppInitializer.initialize has not run");
        }
        return FirebaseAnalytics.getInstance(AppInitializer.appContext);
    }
}
