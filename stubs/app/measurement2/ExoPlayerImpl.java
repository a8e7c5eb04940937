/*
 * Stand-in for play-services-measurement's event store (the library is not served; the readable name
 * is the recovered one): hands bundled event bytes to the waiting receiver.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.T_2;

public class ExoPlayerImpl {
    public Object host = new AppMeasurementHost();

    public void storeBundle(T_2 receiver, byte[] data) {
        if (receiver != null) {
            receiver.onBundle(data);
        }
    }
}
