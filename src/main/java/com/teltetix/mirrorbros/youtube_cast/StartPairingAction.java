package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;
import app.support.ConsumerFunctionAdapter;

public final class StartPairingAction extends b7.i implements a7.c_2 {
    final String uuid;
    final Context context;
    final ControlUnit controlUnit;

    public StartPairingAction(String uuid, Context context, ControlUnit controlUnit) {
        super(1);
        this.uuid = uuid;
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object arg) {
        // The argument is ignored, but the cast means anything other than null throws.
        invoke((Void) arg);
        return M6.n_2.a;
    }

    /**
     * The pairing-code request is not awaited, so polling starts at once, before the pairing code
     * arrives.
     */
    public void invoke(Void aVoid) {
        // logs the pairing-code response
        YouTubeCastReceiver.INSTANCE.getPairingCode(uuid).t(null, new ConsumerFunctionAdapter(13, PairingCodeLogger.INSTANCE));
        YouTubeCastReceiver.INSTANCE.startPollingCommandStream(context, controlUnit);
    }
}
