/*
 * Immutable API options copied from a RemoteDisplayOptionsBuilder: the device, callbacks and flags
 * are read once in the constructor.
 */
package app.cast3;

import com.google.android.gms.cast.CastDevice;

import api.ApiOptions;
import app.cast2.CastSessionCallbacks;
import remotedisplay.RemoteDisplayOptionsBuilder;

public final class CastDeviceOptions implements ApiOptions {
    public final CastDevice castDevice;
    public final CastSessionCallbacks clientListener;
    public final int flags;

    /**
     * The device and callbacks are cast to Cast types, so a builder holding other types throws
     * ClassCastException here.
     */
    public CastDeviceOptions(RemoteDisplayOptionsBuilder builder) {
        this.castDevice = (CastDevice) builder.castDevice;
        this.clientListener = (CastSessionCallbacks) builder.callbacks;
        this.flags = builder.flags;
    }
}
