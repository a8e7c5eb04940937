/*
 * Stand-in for play-services-measurement's internal SDK client (zzdf; the library is not served):
 * its listener list (e), log tag (a), the remote measurement service (h, never connected here) and
 * the background queue (b) it runs deferred calls on.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class d0 {
    public final String a = "FA";
    public final List e = new ArrayList();
    public Service h;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public void b(Runnable call) {
        this.queue.execute(call);
    }

    /** The remote measurement service. */
    public interface Service {
        void registerOnMeasurementEventListener(b0_2 listener) throws RemoteException;
    }
}
