package analytics;

import android.content.Context;

import app.analytics.AnalyticsDispatcher;
import app.analytics.EncryptedAnalyticsStore;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltetix.mirrorbros.R;

import java.util.concurrent.CopyOnWriteArrayList;

import startup.AppInitializer;

/**
 * Hands out the app's analytics instance; AppInitializer.initialize must have run first. The vendor's analytics is
 * a dispatcher whose tracker is the encrypted store, made on first use with the vendor's key and secret of the
 * resources (vendor_id and vendor_key).
 */
public final class AnalyticsProvider {
    private static AnalyticsDispatcher tracker;

    private AnalyticsProvider() {
    }

    public static FirebaseAnalytics get() {
        if (AppInitializer.appContext == null) {
            throw new IllegalStateException("AppInitializer.initialize has not run");
        }
        return FirebaseAnalytics.getInstance(AppInitializer.appContext);
    }

    public static synchronized AnalyticsDispatcher tracker(Context context) {
        if (tracker == null) {
            Context app = context.getApplicationContext();
            AnalyticsDispatcher dispatcher = new AnalyticsDispatcher();
            dispatcher.listeners = new CopyOnWriteArrayList();
            dispatcher.listeners.add(new EncryptedAnalyticsStore(app, app.getString(R.string.vendor_id), app.getString(R.string.vendor_key)));
            tracker = dispatcher;
        }
        return tracker;
    }
}
