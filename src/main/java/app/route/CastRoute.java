package app.route;

import android.os.Bundle;

/** A route to a Cast device that discovery found (a MediaRouter route): its extras hold the CastDevice. */
public final class CastRoute {
    public final String id;
    public final Bundle extras;

    public CastRoute(String id, Bundle extras) {
        this.id = id;
        this.extras = extras;
    }
}
