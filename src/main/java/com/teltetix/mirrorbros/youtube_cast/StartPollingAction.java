/*
 * Callback that ignores its Void argument and starts command-stream polling with the context and
 * control unit captured at construction. It returns Unit to fit the Kotlin Function1 contract.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;

public final class StartPollingAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    final ControlUnit controlUnit;

    public StartPollingAction(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object arg) {
        invoke((Void) arg);
        return kotlin.Unit.INSTANCE;
    }

    public void invoke(Void aVoid) {
        YouTubeCastReceiver.INSTANCE.startPollingCommandStream(context, controlUnit);
    }
}
