/*
 * Callback that restarts command-stream polling with its captured context and control unit when
 * the previous stage completes, unless the receiver is marked stopped.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;

public final class PollingRestarter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    final ControlUnit controlUnit;

    public PollingRestarter(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object unit) {
        invoke((kotlin.Unit) unit);
        return kotlin.Unit.INSTANCE;
    }

    public void invoke(kotlin.Unit unit) {
        // Without this check, polling would start again after a stop.
        if (!YouTubeCastReceiver.stopped)
            YouTubeCastReceiver.INSTANCE.startPollingCommandStream(context, controlUnit);
    }
}
