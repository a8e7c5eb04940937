/*
 * Kotlin Function1 that takes an OkHttp Response and hands its body stream to
 * YouTubeCastReceiver.processCommands, together with the Context and ControlUnit given at
 * construction.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Objects;

import app.control2.ControlUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class YouTubeStreamReceiver extends Lambda implements Function1 {

    final Context context;
    final ControlUnit controlUnit;

    public final void invoke(okhttp3.Response httpResponse) {
        InputStream inputStream;
        okhttp3.ResponseBody body = httpResponse.body();
        if (body != null) {
            inputStream = body.byteStream();
        } else {
            inputStream = null;
        }
        Log.d("YouTubeCastReceiver", "first bind " + inputStream);
        YouTubeCastReceiver instance = YouTubeCastReceiver.INSTANCE;
        // A missing body makes requireNonNull throw after the null stream has been logged.
        Objects.requireNonNull(inputStream);
        instance.processCommands(inputStream, this.context, this.controlUnit);
        // The response is closed only after processCommands returns, so the stream stays open for
        // as long as commands are read from it.
        httpResponse.close();
    }

    @Override
    public Object invoke(Object obj) {
        invoke((okhttp3.Response) obj);
        return Unit.INSTANCE;
    }

    public YouTubeStreamReceiver(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }
}
