/*
 * Stand-in for play-services-measurement's internal deferred call (the library is not served):
 * kind 1 registers an event listener with the remote service once it is there.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

public final class f0_2 implements Runnable {
    private final d0 registry;
    private final b0_2 listener;
    private final int kind;

    public f0_2(d0 registry, b0_2 listener, int kind) {
        this.registry = registry;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1 && this.registry.h != null) {
            try {
                this.registry.h.registerOnMeasurementEventListener(this.listener);
            } catch (RemoteException e) {
                Log.w(this.registry.a, "Failed to register event listener", e);
            }
        }
    }
}
