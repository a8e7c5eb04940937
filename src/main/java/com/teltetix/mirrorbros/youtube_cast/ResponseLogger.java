/*
 * Singleton Kotlin Function1 that logs an OkHttp Response and its body text at debug level under
 * the tag YouTubeCastReceiver, then closes the response.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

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
        invoke((okhttp3.Response) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(okhttp3.Response httpResponse) {
        StringBuilder builder = new StringBuilder("sendEvent response: ").append(httpResponse).append(", ");
        okhttp3.ResponseBody body = httpResponse.body();
        // The body is read before the response is closed below; a missing body is appended as the
        // text "null".
        builder.append(body != null ? YouTubeCastReceiver.bodyString(body) : null);
        Log.d("YouTubeCastReceiver", builder.toString());
        httpResponse.close();
    }
}
