package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

import D7.h_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResponseLogger extends Lambda implements Function1 {

    public static final ResponseLogger INSTANCE = new ResponseLogger();

    public ResponseLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((y7.y_2) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(y7.y_2 httpResponse) {
        // The body text is read into the log line before the response is closed.
        StringBuilder builder = new StringBuilder("sendEvent response: ").append(httpResponse).append(", ");
        h_2 body = httpResponse.g;
        builder.append(body != null ? body.e() : null);
        Log.d("YouTubeCastReceiver", builder.toString());
        httpResponse.close();
    }
}
