package startup;

import android.content.Context;

/**
 * App start-up: keeps the application context for the app-wide services that are set up after it
 * (analytics). Calling it again changes nothing.
 */
public final class AppInitializer {
    public static volatile Context appContext;

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
