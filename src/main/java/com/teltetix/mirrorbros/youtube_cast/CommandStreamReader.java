/*
 * Handles the response of the command polling request. It stores the body's byte stream in
 * YouTubeCastReceiver's static pollingByteStream field, hands that stream to processCommands with
 * the captured context and control unit, and closes the response only after processing returns.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;

import java.io.InputStream;

public final class CommandStreamReader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    final ControlUnit controlUnit;

    public CommandStreamReader(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object response) {
        invoke((okhttp3.Response) response);
        return kotlin.Unit.INSTANCE;
    }

    public void invoke(okhttp3.Response response) {
        okhttp3.ResponseBody body = response.body();
        kotlin.jvm.internal.Intrinsics.checkNotNull(body);
        YouTubeCastReceiver.pollingByteStream = body.byteStream();
        InputStream stream = YouTubeCastReceiver.pollingByteStream;
        kotlin.jvm.internal.Intrinsics.checkNotNull(stream);
        // This runs before response.close(), because closing the response also closes the stream
        // being read.
        YouTubeCastReceiver.INSTANCE.processCommands(stream, context, controlUnit);
        response.close();
        YouTubeCastReceiver.verboseLog.invoke("YouTubeCastReceiver", "processCommands: ended");
    }
}
