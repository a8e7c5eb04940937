package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;

public final class PollingRestarter extends b7.i implements a7.c_2 {
    final Context context;
    final ControlUnit controlUnit;

    public PollingRestarter(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object unit) {
        invoke((M6.n_2) unit);
        return M6.n_2.a;
    }

    /**
     * Restarts polling on every invocation unless the stopped flag is set; that check is what ends
     * the polling cycle.
     */
    public void invoke(M6.n_2 unit) {
        if (!YouTubeCastReceiver.stopped)
            YouTubeCastReceiver.INSTANCE.startPollingCommandStream(context, controlUnit);
    }
}
