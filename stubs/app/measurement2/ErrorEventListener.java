/*
 * Stand-in for play-services-measurement's internal error-event listener (the library is not served).
 */
package app.measurement2;

import android.os.Bundle;

public interface ErrorEventListener {
    void onErrorEvent(String appId, String name, Bundle params);
}
