/*
 * Stateless response callback, shared through INSTANCE, that logs the pairing-code response body
 * as text and then closes the response.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PairingCodeLogger extends Lambda implements Function1 {
    public static final PairingCodeLogger INSTANCE = new PairingCodeLogger();

    public PairingCodeLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object response) {
        invoke((Response) response);
        return Unit.INSTANCE;
    }

    public void invoke(Response response) {
        ResponseBody body = response.body();
        try {
            // A missing body logs as null. A read failure is logged rather than thrown, so the
            // response below is still closed.
            Log.d("YouTubeCastReceiver", "paring code: " + (body != null ? body.string() : null));
        } catch (IOException e) {
            Log.d("YouTubeCastReceiver", "paring code unreadable: " + e);
        }
        response.close();
    }
}
