package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

public final class PairingCodeLogger extends b7.i implements a7.c_2 {
    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final PairingCodeLogger INSTANCE = new PairingCodeLogger();

    public PairingCodeLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object response) {
        invoke((y7.y_2) response);
        return M6.n_2.a;
    }

    /**
     * Only logs the pairing-code body and closes the response; nothing else reads it.
     */
    public void invoke(y7.y_2 response) {
        D7.h_2 body = response.g;
        Log.d("YouTubeCastReceiver", "paring code: " + (body != null ? body.e() : null));
        response.close();
    }
}
