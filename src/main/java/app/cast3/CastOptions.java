/*
 * Immutable API options built from a ReceiverContext, taking its device and listener cast to Cast
 * types; extras are always null.
 */
package app.cast3;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import api.ApiOptions;
import app.cast2.CastSessionCallbacks;
import castoptions.ReceiverContext;

public final class CastOptions implements ApiOptions {
    public final CastDevice castDevice;
    public final CastSessionCallbacks clientListener;
    public final Bundle extras;

    public CastOptions(ReceiverContext context) {
        this.castDevice = (CastDevice) context.castDevice;
        this.clientListener = (CastSessionCallbacks) context.listener;
        this.extras = null;
    }
}
